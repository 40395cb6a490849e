/*
 * Downloads a resource with GET and writes the body either into a temp file or into an in-memory
 * buffer. The temp file is the destination path plus "temp", and the buffer is used when no
 * destination is given. Progress goes to the callback. requestBigResource drives up to two
 * attempts, and each attempt is made by internalRequestResource. Attempts share mCurrentPos, so a
 * retry asks for the remaining bytes with a Range header. They also share mIsRetried, so only a
 * failing second attempt reports an error. After a complete read, the temp file is copied to the
 * destination and deleted.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpRequestBigFileDownloader extends HttpRequest {

    private static final String TAG = "HttpRequestGet";
    private static final String HTTP_TIME_TAG = "http_time";
    private String mDestFilePath;
    /**
     * Collects the body only when mDestFilePath is empty. It is otherwise allocated but unused.
     */
    private ByteArrayOutputStream mResult;
    private File mTempDestFile;
    private FileOutputStream mFileResult;
    /**
     * Bytes written so far across attempts. It drives both the Range offset and the progress
     * percentage.
     */
    private float mCurrentPos = 0;
    /**
     * Flips to true in the finally block of the first attempt, which makes exception-time error
     * reporting happen only on the second attempt.
     */
    private boolean mIsRetried;

    public HttpRequestBigFileDownloader(String url, String destFile, Map<String, String> postDataEntity, IWxCallback jsonInterpret) {
        super(jsonInterpret, appendParams(url, postDataEntity));
        mResult = new ByteArrayOutputStream();

        mDestFilePath = destFile;
        if (!TextUtils.isEmpty(destFile)) {
            mTempDestFile = new File(destFile + "temp");
        }
        if (!TextUtils.isEmpty(destFile)) {
            // Opening the stream creates or truncates the temp file at construction time, before
            // any request is made.
            StorageConfig.getFilePath();
            try {
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                MessageLog.e("WxException", e.getMessage(), e);
            }
        }
    }

    private static String appendParams(String url, Map<String, String> postDataEntity) {
        if (postDataEntity == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (postDataEntity != null) {
            for (Map.Entry<String, String> entry : postDataEntity.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    try {
                        sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), DEFAULT_ENCODE));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
                }
            }
        }
        return sb.toString();
    }

    @Override
    public byte[] execute() {
        // Outcomes reach the caller only through jsonInterpret, so the null return carries no
        // data.
        requestBigResource();
        return null;
    }

    public boolean requestBigResource() {
        // Trace: the first failure sleeps 1s and drops retryTime to 0, and the second failure
        // returns false. That makes at most two attempts.
        int retryTime = 1;
        while (true) {
            boolean ret = internalRequestResource(url);
            if (ret) {
                break;
            }
            if (retryTime > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
            if (retryTime <= 0) {
                return false;
            }
            retryTime--;
        }
        // This is null in in-memory mode or after a 404. In both cases the method returns false
        // even though the attempt loop ended.
        if (mFileResult == null) {
            return false;
        }
        try {
            mFileResult.close();
        } catch (IOException e) {
            WxLog.e("WxException", e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Returns true when the body was fully read or the server answered 404. It returns false for
     * an empty URL or any exception, which lets the caller retry.
     */
    private boolean internalRequestResource(String url) {
        InputStream is = null;
        HttpURLConnection conn = null;
        int responseCode = 0;
        String message = "";
        String monitorPoint = url;
        URL u = null;
        MessageLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        long startTime = SystemClock.elapsedRealtime();
        try {
            u = new URL(url.trim());
            // add monitor count url
            int pos = url.indexOf("?");
            if (pos != -1) {
                monitorPoint = url.substring(0, pos);
            }
            URLResult monitorUrl = getMonitorUrl(monitorPoint);
            monitorPoint = monitorUrl.url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorPoint, 1);
            if (responseCode == 0) {
                if (u.getProtocol().startsWith("https")) {
                    conn = (HttpsURLConnection) u.openConnection();
                } else {
                    conn = (HttpURLConnection) u.openConnection();
                }
                String accept = "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*";
                conn.setRequestProperty("Accept", accept);
                conn.setRequestProperty("Accept-Language", "zh-cn");
                conn.setRequestProperty("Content-type", "text/html");
                conn.setRequestProperty("User-Agent", sUserAgent);
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.setUseCaches(false);
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod("GET");
                // On a retry this resumes from the bytes already written. For example, after 4096
                // bytes it sends "Range: bytes=4096-".
                if (mCurrentPos > 0) {
                    conn.addRequestProperty("Range", "bytes=" + (long) mCurrentPos + "-");
                }
            }
            url.length();
            responseCode = conn.getResponseCode();
            message = conn.getResponseMessage();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 returns true, so no retry happens. Clearing the file stream makes
                // requestBigResource report false.
                mFileResult = null;
                if (jsonInterpret != null) {
                    jsonInterpret.onError(responseCode, message);
                }
                return true;
            } else {
                // Any code other than 200 or 404, including a 206 reply to a Range request, is
                // recorded as a failure, yet its body is still read below.
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint, String.valueOf(responseCode),
                        conn.getResponseMessage());
            }

            // The gzip wrapper is used only when the server declares gzip content encoding.
            // Otherwise the raw stream is read.
            if (!TextUtils.isEmpty(conn.getContentEncoding())) {
                String encode = conn.getContentEncoding().toLowerCase();
                boolean isGZip = false;
                if (!TextUtils.isEmpty(encode)) {
                    isGZip = encode.indexOf("gzip") >= 0;
                }
                if (isGZip) {
                    is = new GZIPInputStream(conn.getInputStream());
                }
            }
            if (is == null) {
                is = conn.getInputStream();
            }
            long receiveTime = 0;
            // This is -1 when the length is unknown, and every progress report is skipped in that
            // case.
            int count = conn.getContentLength();
            if (jsonInterpret != null && count > 0) {
                int PERCENT = 0;
                PERCENT = (int) (100.0f * (mCurrentPos / (float) count));
                jsonInterpret.onProgress(PERCENT);
            }
            final byte[] buffer;
            if (jsonInterpret != null) {
                // 具备进度提示，每次小量下载
                buffer = new byte[256];
            } else {
                buffer = new byte[1024];
            }
            int len = 0;

            // 每5%显示一次
            int percentCount = (int) (count / 20.0);
            int tmpCount = 0;
            while ((len = is.read(buffer)) != -1) {
                tmpCount += len;
                receiveTime += len;
                // 是否有目标文件？
                if (TextUtils.isEmpty(mDestFilePath)) {
                    mResult.write(buffer, 0, len);
                } else {
                    mFileResult.write(buffer, 0, len);
                }
                mCurrentPos += len;
                if (jsonInterpret != null && count > 0) {
                    // Reports are throttled until enough bytes have accumulated, but the final
                    // chunk that reaches count always reports.
                    if (tmpCount < percentCount && mCurrentPos < count) {
                        continue;
                    }
                    tmpCount = 0;
                    int PERCENT = 0;
                    PERCENT = (int) (100.0f * (mCurrentPos / count));
                    jsonInterpret.onProgress(PERCENT);
                }
            }
            // 如果没有长度信息的话，下载完成后需要调用返回
            if (count <= 0 && TextUtils.isEmpty(mDestFilePath) && jsonInterpret != null) {
                final byte[] resultByte = mResult.toByteArray();
                jsonInterpret.onSuccess(new String(resultByte));
            }
            if (mTempDestFile != null && mTempDestFile.exists() && mDestFilePath != null) {
                // The temp file is deleted and success is reported only when the copy succeeds. A
                // failed copy leaves the temp file in place with no callback.
                boolean ret = WxFileUtil.copyFile(mTempDestFile, new File(mDestFilePath));
                if (ret) {
                    mTempDestFile.delete();
                    if (jsonInterpret != null) {
                        jsonInterpret.onSuccess();
                    }
                }
            }

            MessageLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + url);

        } catch (Exception e) {
            MessageLog.e("WxException", e.getMessage(), e);
            // The first failed attempt stays silent because a retry follows. The second one
            // reports the last response code and message.
            if (mIsRetried) {
                if (jsonInterpret != null) {
                    jsonInterpret.onError(responseCode, message);
                }
            }
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MessageLog.e("WxException", e.getMessage(), e);
                }
            }
            MessageLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
            // This runs on every exit path, including early returns, so any second call counts as
            // the retry.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }

        return true;
    }

    public static class DefaultTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }
}
