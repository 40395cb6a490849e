/*
 * Performs HTTP GET requests, either fetching text through simpleHttpRequest or downloading a
 * resource into memory or, when a destination path is given, into a temporary file that is later
 * copied to that path. The constructors build the final URL by appending encoded query parameters
 * and an appId. requestResource and requestBigResource drive internalRequestResource through at
 * most two attempts. A failure caused by an unresolved host sets mIsDnsFailed, so the next attempt
 * swaps the host for a cached IP address. mIsRetried, mCurrentPos and mConnection persist across
 * calls on one instance, and results reach the IWxCallback and AppMonitorWrapper.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.dns.DnsCache;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.HttpConnectionFactory;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.taobao.message.kit.network.NetworkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Http请求的基类
 */
public class BaseHttpGetRequest extends BaseHttpRequest {

    private static final String TAG = "BaseHttpGetRequest";
    private static final String HTTP_TIME_TAG = "http_time";
    /**
     * In-memory body buffer used when no destination path is set; requestResource returns its
     * bytes.
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    /**
     * Stream into the temporary file. It stays null when there is no destination path or the file
     * could not be opened, and it is cleared on a 404, which makes requestBigResource report
     * false.
     */
    private FileOutputStream mFileResult;
    private File mTempDestFile;
    private String mDestFilePath;
    /**
     * Bytes received so far, kept across attempts. A positive value adds a Range header so a retry
     * resumes, and it is the numerator of every progress percentage.
     */
    private float mCurrentPos = 0;
    /**
     * Built on the first attempt and created only while null; the request headers are set at that
     * point only.
     */
    private HttpURLConnection mConnection = null;
    /**
     * Set after a failure whose message reports no address for the hostname; the next attempt then
     * connects to the IP cached for the host.
     */
    private boolean mIsDnsFailed;
    /**
     * Becomes true in the finally of the first attempt, or after simpleHttpRequest's first pass,
     * so failure callbacks fire only from the second attempt on.
     */
    private boolean mIsRetried;
    /**
     * Monitoring key: the URL without its query string, mapped through getMonitorUrl.
     */
    private String monitorPoint;


    public BaseHttpGetRequest(String url) {
        super(null, appendAppId(url));
    }

    /**
     * The download goes to destFile plus "temp" and is copied to destFile only after the whole
     * body is read. If the temp file cannot be opened, the error is only logged and mFileResult
     * stays null.
     */
    public BaseHttpGetRequest(String url, String destFile, Map<String, String> postParams,
                              IWxCallback jsonInterpret) {
        super(jsonInterpret, appendParams(url, postParams));
        mDestFilePath = destFile;
        if (!TextUtils.isEmpty(destFile)) {
            mTempDestFile = new File(new StringBuilder(destFile).append("temp").toString());
        }
        if (!TextUtils.isEmpty(destFile)) {
            StorageConfig.getFilePath();
            try {
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                WxLog.e(TAG, e.getMessage(),e);
            }
        }
    }


    public BaseHttpGetRequest(String url, IWxCallback jsonInterpret) {
        super(jsonInterpret, appendAppId(url));
    }

    public BaseHttpGetRequest(String url, Map<String, String> postParams, IWxCallback callback) {
        super(callback, appendParams(url, postParams));
    }

    public BaseHttpGetRequest(String url, Map<String, String> postParams) {
        super(appendParams(url, postParams));
    }

    public BaseHttpGetRequest(String url, boolean needAppType, IWxCallback jsonInterpret) {
        super(jsonInterpret, appendAppId(url, needAppType));
    }

    private static String appendParams(String url, Map<String, String> postParams) {
        if (postParams == null) {
            return url;
        }
        StringBuilder reqUrl = new StringBuilder(url);
        int i = 0;
        // An "ISV" entry only flags the request. It is removed from the caller's map before
        // building, so it never appears in the query, and it suppresses the appId.
        boolean isISVMsg = !TextUtils.isEmpty(postParams.get("ISV"));
        if (isISVMsg) {
            postParams.remove("ISV");
        }
        for (Map.Entry<String, String> entrys : postParams.entrySet()) {
            if (!TextUtils.isEmpty(entrys.getValue())) {
                // i counts only pairs actually appended, so skipped empty values never cause a
                // leading "&".
                if (i > 0) {
                    try {
                        reqUrl.append("&")
                                .append(entrys.getKey())
                                .append("=")
                                .append(URLEncoder.encode(entrys.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(),e);
                    }
                } else {
                    try {
                        reqUrl.append(entrys.getKey())
                                .append("=")
                                .append(URLEncoder.encode(entrys.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(),e);
                    }

                }
                i++;
            }
        }
        if (isISVMsg) {
            // 如果是ISV消息，不拼接 appId。
            return reqUrl.toString();
        } else {
            return appendAppId(reqUrl.toString());
        }
    }

    private static String appendAppId(String url) {
        if (url == null) {
            return null;
        }
        if (url.indexOf("&appId") >= 0) {
            return url;
        }
        return url.indexOf("?") != -1 ? url.trim() + "&appId=" + sAppType : url.trim() + "?appId=" + sAppType;
    }

    /**
     * Unlike the one-argument form, this does not check for an existing appId and appends only
     * when needAppType is true; a null url stays null.
     */
    private static String appendAppId(String url, boolean needAppType) {
        if (needAppType) {
            url = url != null && url.indexOf("?") != -1 ? url.trim() + "&appId=" + sAppType
                    : (url != null ? url.trim() + "?appId=" + sAppType : url);
        }
        return url;
    }

    /**
     * Runs simpleHttpRequest and always returns null; the text reaches the caller only through
     * callback.onSuccess.
     */
    @Override
    public byte[] execute() {
        simpleHttpRequest();
        return null;
    }

    /**
     * Makes at most two attempts and sleeps one second after each failed one, so a double failure
     * takes about two seconds before returning null. A 404 counts as success here and yields
     * whatever mResult holds.
     */
    public byte[] requestResource() {
        int i = 1;
        while (!internalRequestResource(url)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                WxLog.e(TAG, "requestResource "+e.getMessage(), e);
            }
            // Trace: i starts at 1. The first failure sets i to 0 and loops; the second failure
            // finds i at 0 and returns.
            int retriesLeft = i - 1;
            if (i > 0) {
                i = retriesLeft;
            } else {
                return null;
            }
        }
        if (mResult == null) {
            return null;
        }
        try {
            mResult.close();
        } catch (IOException e) {
            WxLog.e(TAG, "requestResource "+e.getMessage(), e);
            return null;
        }
        return mResult.toByteArray();
    }

    /**
     * Same two-attempt loop as requestResource, but it writes to the destination file and sleeps
     * only before the retry. It returns true only when the temp-file stream still exists
     * afterwards, so a 404 or an unopenable temp file gives false.
     */
    public boolean requestBigResource() {
        int i = 1;
        while (!internalRequestResource(url)) {
            if (i > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    WxLog.e(TAG, "requestBigResource "+e.getMessage(), e);
                }
            }
            int retriesLeft = i - 1;
            if (i > 0) {
                i = retriesLeft;
            } else {
                return false;
            }
        }
        if (mFileResult == null) {
            return false;
        }
        try {
            mFileResult.close();
            return true;
        } catch (IOException e) {
            WxLog.e(TAG, "requestBigResource "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * One attempt. It returns true when the body was read, and also on 404 after reporting
     * onError, so callers stop retrying. It returns false for an empty url or any exception.
     */
    private boolean internalRequestResource(String url) {
        WxLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int errCode = 0;
        String errorInfo = "";
        InputStream ins = null;
        try {
            URL myUrl = null;
            try {
                myUrl = new URL(url.trim());
                int end = url.indexOf("?");
                monitorPoint = url;
                if (end != -1) {
                    monitorPoint = url.substring(0, end);
                }

                URLResult urlResult = getMonitorUrl(monitorPoint);
                monitorPoint = urlResult.url;
                AppMonitorWrapper.counterCommit("Core", "http", monitorPoint, 1.0);
                if (mConnection == null) {
                    mConnection = HttpConnectionFactory.create(myUrl);
                    // After a DNS failure, the URL is rewritten to the cached IP while the
                    // original host is kept in the Host header, so the server can still route by
                    // name.
                    if (mIsDnsFailed) {
                        String ip = DnsCache.getInstance().getDnsCache(myUrl.getHost());
                        if (!TextUtils.isEmpty(ip)) {
                            String exchangeUrl = url.replaceFirst(myUrl.getHost(), ip);
                            mConnection = HttpConnectionFactory.create(exchangeUrl);
                            mConnection.setRequestProperty("Host", myUrl.getHost());
                            // The certificate is checked against the Host header value rather than
                            // the IP in the URL, falling back to the URL host when the header is
                            // absent. The platform's default verifier does the check.
                            if (mConnection instanceof HttpsURLConnection) {
                                ((HttpsURLConnection) mConnection).setHostnameVerifier(new HostnameVerifier() {
                                    @Override
                                    public boolean verify(String s, SSLSession sslSession) {
                                        String host = mConnection.getRequestProperty("Host");
                                        if (host == null) {
                                            host = mConnection.getURL().getHost();
                                        }
                                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                                    }
                                });
                            }
                        }
                    }
                    mConnection.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg,"
                            + " application/x-shockwave-flash,"
                            + " application/vnd.ms-powerpoint,"
                            + " application/vnd.ms-excel,"
                            + " application/msword,"
                            + " */*");
                    mConnection.setRequestProperty("Accept-Language", "zh-cn");
                    mConnection.setRequestProperty("Content-type", "text/html");
                    mConnection.setRequestProperty("User-Agent", sUserAgent);
                    mConnection.setRequestProperty("Accept-Encoding", "gzip");
                    mConnection.setUseCaches(false);
                    mConnection.setConnectTimeout(30000);
                    mConnection.setReadTimeout(30000);
                    mConnection.setRequestMethod("GET");
                    // Asks only for the bytes after those already received, so a retry appends to
                    // what was written earlier.
                    if (0.0f < mCurrentPos) {
                        mConnection.addRequestProperty("Range", "bytes=" + mCurrentPos + "-");
                    }
                }

                errCode = mConnection.getResponseCode();
                errorInfo = mConnection.getResponseMessage();
                if (errCode == 200) {
                    AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
                    // Records the address the host currently resolves to, for later fallback.
                    // getByName may itself throw, which lands in the catch below.
                    DnsCache.getInstance().saveDnsCache(myUrl.getHost(), InetAddress.getByName(myUrl.getHost()).getHostAddress());
                    if (mIsDnsFailed) {
                        // These reports run only when this attempt used the DNS fallback.
                        AppMonitorWrapper.alarmCommitSuccess("Core", "dns", monitorPoint);
                        AppMonitorWrapper.counterCommit("Core", "dns", monitorPoint, 1.0);
                    }
                } else {
                    // Clearing mFileResult makes requestBigResource return false, and returning
                    // true ends the retry loop without a second attempt.
                    if (errCode == 404) {
                        mFileResult = null;
                        if (callback != null) {
                            callback.onError(errCode, errorInfo);
                        }
                        return true;
                    } else {
                        // Other non-200 codes are reported, but the body is still read below.
                        AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint, String.valueOf(errCode), mConnection.getResponseMessage());
                    }
                }

                // Only gzip is decoded; any other encoding is read as raw bytes.
                if (!TextUtils.isEmpty(mConnection.getContentEncoding())) {
                    String contentEncoding = mConnection.getContentEncoding().toLowerCase();
                    if (!TextUtils.isEmpty(contentEncoding)) {
                        if (contentEncoding.contains("gzip")) {
                            ins = new GZIPInputStream(mConnection.getInputStream());
                        }
                    }
                }

                if (ins==null) {
                    ins = mConnection.getInputStream();
                }
                // -1 when the server sends no length; progress is then never reported.
                int totalSize = mConnection.getContentLength();
                if (callback != null) {
                    // On a resumed attempt mCurrentPos is already positive, so the first report
                    // can start above zero.
                    if (0 < totalSize) {
                        callback.onProgress((int) (mCurrentPos / totalSize * 100));
                    }
                }

                int len = -1;
                byte[] data = null;
                // With a callback, the smaller buffer gives more frequent progress checks.
                if (callback != null) {
                    data = new byte[256];
                } else {
                    data = new byte[1024];
                }
                // Progress fires about every 5 percent. With totalSize 10000, progress_delta is
                // 500, so a report goes out once 500 or more bytes have accumulated since the last
                // one, plus once when mCurrentPos reaches totalSize.
                int progress_delta = (int) (totalSize / 20.0);
                int delta = 0;
                while ((len = ins.read(data)) != -1) {
                    delta += len;
                    //边读边写
                    if (TextUtils.isEmpty(mDestFilePath)) {
                        mResult.write(data, 0, len);
                    } else {
                        mFileResult.write(data, 0, len);
                    }
                    mCurrentPos += len;
                    if (callback != null && 0 < totalSize) {
                        if (progress_delta <= delta || mCurrentPos >= totalSize) {
                            callback.onProgress((int) (mCurrentPos / totalSize * 100));
                            delta = 0;
                        }
                    }
                }

                // onSuccess is called here only when the server reported a zero length, and it
                // receives the in-memory buffer's contents.
                if (totalSize == 0) {
                    if (callback != null)
                        callback.onSuccess(new String(mResult.toByteArray()));
                }

                // The temp file is closed and deleted only if the copy to the final path succeeds;
                // otherwise it stays on disk.
                if ( mTempDestFile != null && mTempDestFile.exists()
                        && mDestFilePath != null && WxFileUtil.copyFile(mTempDestFile, new File(mDestFilePath))) {
                    try {
                        if (mFileResult != null) {
                            mFileResult.close();
                        }
                        mTempDestFile.delete();
                    } catch (IOException e) {
                        WxLog.e(TAG, "internalRequestResource "+e.getMessage(), e);
                    }
                }

                WxLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + url);
                return true;
            } catch (Exception e) {
                // A hostname-resolution failure switches the next attempt to the cached IP. If the
                // fallback was already in use, a DNS failure is reported, with an extra counter
                // when a network exists but is not online.
                if (e.getMessage() != null && e.getMessage().contains("No address associated with hostname")) {
                    if (mIsDnsFailed) {
                        AppMonitorWrapper.alarmCommitFail("Core", "dns", String.valueOf(errCode), e.getMessage() + " : " + url);
                        AppMonitorWrapper.counterCommit("Core", "dns", errCode + " " + url + " " + e.getMessage(), 1.0);
                        if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.isNetworkOnline()) {//网络可用但无法联网。
                            AppMonitorWrapper.counterCommit("Core", "dnsfailed", errCode + " " + url + " " + e.getMessage(), 1.0);
                        }
                    }
                    mIsDnsFailed = true;
                    if (NetworkUtil.isNetworkAvailable()) {
                        WxLog.e(TAG, "internalRequestResource "+e.getMessage(), e);
                    }
                } else {
                    WxLog.e(TAG, "internalRequestResource "+e.getMessage(), e);
                }
                // The first failure returns quietly so the caller can retry; only a later failure
                // reports onError. Both branches return false.
                if (!mIsRetried) {
                    return false;
                } else {
                    if (callback != null) {
                        callback.onError(errCode, errorInfo);
                    }
                    return false;
                }
            }
        } finally {
            // Runs after every attempt, including the 404 return; from then on mIsRetried stays
            // true.
            if (mConnection != null) {
                try {
                    mConnection.disconnect();
                } catch (Exception e) {
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    WxLog.e(TAG, "internalRequestResource "+e.getMessage(), e);
                }
            }
            WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }
    }

    /**
     * Fetches the URL as text with a 5-second connect timeout. Lines are concatenated without
     * their line breaks. The charset is everything after "charset=" in the content type,
     * defaulting to GBK.
     */
    public String simpleHttpRequest() {
        SystemClock.elapsedRealtime();
        HttpURLConnection con = null;
        InputStream is = null;
        BufferedReader reader = null;
        int errCode = 0;
        String errorInfo = "";
        try {
            URL myUrl = new URL(url);
            int end = url.indexOf("?");
            String monitorPoint = url;
            if (end != -1) {
                monitorPoint = url.substring(0, end);
            }
            URLResult urlResult = getMonitorUrl(monitorPoint);
            monitorPoint = urlResult.url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorPoint, 1.0);
            con = HttpConnectionFactory.create(myUrl);
            con.setConnectTimeout(5000);
            StringBuilder total = new StringBuilder();
            errCode = con.getResponseCode();
            errorInfo = con.getResponseMessage();
            if (errCode == 200) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
            } else {
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint, String.valueOf(errCode), errorInfo);
            }
            if (200 == errCode) {
                is = con.getInputStream();
                String encode = "GBK";
                String contentType = con.getContentType();
                if (!TextUtils.isEmpty(contentType)) {
                    String splitStr = "charset=";
                    int charIndex = contentType.indexOf(splitStr);
                    if (charIndex > 0) {
                        encode = contentType.substring(charIndex + splitStr.length(), contentType.length());
                    }
                }
                reader = new BufferedReader(new InputStreamReader(is, encode));
                String line = null;
                //Receive the target site to return the content.
                while ((line = reader.readLine()) != null) {
                    total.append(line);
                }
                String result = total.toString();
                if (callback != null) {
                    callback.onSuccess(result);
                }
                return result;
            } else {
                WxLog.w(TAG, "response.getStatusLine().getStatusCode() + " + errCode + "URL:" + myUrl);
            }

        } catch (Exception e) {
            WxLog.e("WxException",e.getMessage(),e);
        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    WxLog.e("WxException",e.getMessage(),e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    WxLog.e("WxException",e.getMessage(),e);
                }
            }
        }

        WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
        // On failure, tries once more by recursing. The recursion sees mIsRetried true, so its own
        // failure sends onError, and its result reaches the caller only through callback while
        // this call returns null. The flag is shared with internalRequestResource, so if that
        // already ran, there is no retry and onError is sent at once.
        if (!mIsRetried) {
            mIsRetried = true;
            simpleHttpRequest();
            return null;
        } else {
            if (callback != null) {
                callback.onError(errCode, errorInfo);
            }
            return null;
        }
    }

}
