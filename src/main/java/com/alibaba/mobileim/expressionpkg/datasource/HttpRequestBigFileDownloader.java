/*
 * Downloads a resource with HTTP GET into memory or into a destination file through a temporary
 * file next to it. It tries at most twice and resumes a later attempt from the bytes already
 * received. requestBigResource, also reached through execute, loops on internalRequestResource.
 * That method opens the connection, streams the body, reports progress to the IWxCallback, and
 * copies the temporary file onto the destination. The byte position, the output stream and the
 * retried flag are instance state that is never reset. DefaultTrustManager is a separate
 * X509TrustManager that delegates to the platform default.
 */
package com.alibaba.mobileim.expressionpkg.datasource;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.log.BaseLog;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.http.HttpRequest;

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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Http请求类型,从资源服务器上获取的方式需要使用GET的方式进行
 * 下载的内容比较大，所以下载失败后，需要重新下载
 */
public class HttpRequestBigFileDownloader extends HttpRequest {

    private static final String TAG = "HttpRequestGet";
    private static final String HTTP_TIME_TAG = "http_time";
    /**
     * Collects the body only when no destination path was given.
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    /**
     * Bytes received over all attempts; serves as the Range start and as the progress numerator.
     */
    private float mCurrentPos = 0;
    /**
     * False until the first attempt's finally block runs; it decides whether an exception is
     * reported to the callback.
     */
    private boolean mIsRetried;
    private FileOutputStream mFileResult;
    private String mDestFilePath;
    /**
     * Destination path with "temp" appended, e.g. "/x/p.zip" becomes "/x/p.ziptemp".
     */
    private File mTempDestFile;

    public HttpRequestBigFileDownloader(String url, String destFile, Map<String, String> params, IWxCallback jsonInterpret) {
        super(jsonInterpret, appendParams(url, params));
        this.mDestFilePath = destFile;
        if (!TextUtils.isEmpty(destFile)) {
            this.mTempDestFile = new File(destFile + "temp");
        }

        if (!TextUtils.isEmpty(destFile)) {
            StorageConstant.getFilePath();
            try {
                // Opening the stream creates or truncates the temp file before any request. If
                // opening fails, mFileResult stays null.
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                BaseLog.e("WxException", e.getMessage(), e);
            }
        }
    }

    /**
     * 追加参数
     */
    private static String appendParams(String url, Map<String, String> params) {
        // A null map returns the URL unchanged.
        if (params != null) {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    try {
                        // Each non-empty value is added as "&key=value" with the value URL-encoded
                        // as UTF-8 and the key left as is. For example, {b: "x y"} adds "&b=x+y".
                        sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        BaseLog.e("WxException", e.getMessage(), e);
                    }
                }
            }
            url = sb.toString();
        }
        return url;
    }

    @Override
    public byte[] execute() {
        // Results go to the callback and the file; this method always returns null.
        requestBigResource();
        return null;
    }

    /**
     * 大文件下载
     *
     * @return true 代表资源完整的下载下来而且保存成功，false代表没有下载成功，可能没下完整或者保存的时候失败了
     */
    public boolean requestBigResource() {
        // The first failure sleeps one second and drops tryTimes to 0, and the second failure
        // returns false. This allows at most two attempts.
        int tryTimes = 1;
        while (!internalRequestResource(this.url)) {
            if (tryTimes > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    BaseLog.e("WxException", e.getMessage(), e);
                }
            }
            if (tryTimes <= 0) {
                return false;
            }
            tryTimes--;
        }

        // Returns true only if a file stream exists and closes. An in-memory download, or one that
        // got a 404, returns false here.
        if (mFileResult != null) {
            try {
                mFileResult.close();
                return true;
            } catch (IOException e) {
                BaseLog.e("WxException", e.getMessage(), e);
            }
        }

        return false;
    }

    /**
     * 获取网络的资源
     *
     * @return false can retry, else return true
     */
    private boolean internalRequestResource(String urlIn) {
        BaseLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + urlIn);
        boolean status = false;
        // An empty URL fails this attempt, so the retry loop still runs once more.
        if (TextUtils.isEmpty(urlIn)) {
            return status;
        }

        SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        InputStream is = null;
        boolean hasConnect = false;
        int code = 0;
        String message = "";
        try {
            URL url = new URL(urlIn.trim());
            int index = urlIn.indexOf("?");
            // The query string is cut off before the URL is resolved for monitoring, so every
            // request to the same path is counted under one key.
            String monitorUrl = index == -1 ? urlIn : urlIn.substring(0, index);
            HttpRequest.URLResult resolveResult = getMonitorUrl(monitorUrl);
            monitorUrl = resolveResult.url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorUrl, 1.0);
            if (!hasConnect) {
                if (url.getProtocol().startsWith("https")) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setRequestProperty("Accept",
                        "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*");
                connection.setRequestProperty("Accept-Language", "zh-cn");
                connection.setRequestProperty("Content-type", "text/html");
                connection.setRequestProperty("User-Agent", sUserAgent);
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.setUseCaches(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("GET");
                // On a later attempt, asks the server to continue from the bytes already written,
                // e.g. "bytes=4096-".
                if (mCurrentPos > 0) {
                    connection.addRequestProperty("Range", "bytes=" + (long) mCurrentPos + "-");
                }
            }

            urlIn.length();
            code = connection.getResponseCode();
            message = connection.getResponseMessage();
            if (code == 200) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorUrl);
            } else if (code == 404) {
                // A 404 returns true so no retry happens. Clearing mFileResult then makes
                // requestBigResource return false.
                mFileResult = null;
                if (jsonInterpret != null) {
                    jsonInterpret.onError(code, message);
                }
                return true;
            } else {
                // Other codes are recorded as failures, but the body is still read below.
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorUrl, String.valueOf(code), connection.getResponseMessage());
            }

            // The stream is decompressed only when the response declares a gzip Content-Encoding.
            if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                String contentEncoding = connection.getContentEncoding().toLowerCase();
                if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.indexOf("gzip") >= 0) {
                    is = new GZIPInputStream(connection.getInputStream());
                }
            }

            if (is == null) {
                is = connection.getInputStream();
            }

            // getContentLength gives -1 when the length is unknown, which turns off progress
            // reports.
            int expectSize = connection.getContentLength();

            int increaseSize = 0;
            int len = 0;
            byte[] buffer = null;
            // With a callback, reads use 256-byte chunks and start by reporting progress already
            // reached.
            if (jsonInterpret != null) {
                buffer = new byte[256];

                if (expectSize > 0) {
                    jsonInterpret.onProgress((int) (mCurrentPos / (float) expectSize * 100f));
                }
            } else {
                buffer = new byte[1024];
            }

            // report progress roughly every 5% of the expected size
            int increase = (int) (expectSize / 20.0d);
            while (-1 != (len = is.read(buffer))) {
                increaseSize += len;
                // Without a destination path the bytes go to memory; otherwise they go to the temp
                // file.
                if (TextUtils.isEmpty(mDestFilePath)) {
                    mResult.write(buffer, 0, len);
                } else {
                    mFileResult.write(buffer, 0, len);
                }
                mCurrentPos += len;

                if (jsonInterpret != null) {
                    // With expectSize 10000, increase is 500. After each 500 or more new bytes,
                    // progress is mCurrentPos/10000*100, e.g. 2500 bytes gives 25. Reaching the
                    // full size always reports.
                    if (expectSize > 0 && (increaseSize >= increase || mCurrentPos >= expectSize)) {
                        increaseSize = 0;
                        jsonInterpret.onProgress((int) (mCurrentPos / (float) expectSize * 100f));
                    }
                }
            }

            if (TextUtils.isEmpty(mDestFilePath)) {
                if (jsonInterpret != null) {
                    // The bytes are turned into a String with the platform default charset.
                    jsonInterpret.onSuccess(new String(mResult.toByteArray()));
                }
            }

            // The copy happens only if the temp file exists. On a successful copy the temp file is
            // deleted and the callback's argument-less onSuccess runs.
            if (mTempDestFile != null && mTempDestFile.exists() && mDestFilePath != null && WXFileTools.copyFile(mTempDestFile, new File(mDestFilePath))) {
                mTempDestFile.delete();
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess();
                }
            }
            // Reaching here ends the attempt as complete, so the loop in requestBigResource stops.
            status = true;
            BaseLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + urlIn);
        } catch (Exception e) {
            BaseLog.e("WxException", e.getMessage(), e);
            // Because mIsRetried is set in the first attempt's finally block, only a failure on
            // the second attempt reaches onError.
            if (mIsRetried) {
                if (jsonInterpret != null) {
                    jsonInterpret.onError(code, message);
                }
            }
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    BaseLog.e("WxException", e.getMessage(), e);
                }
            }
            BaseLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + urlIn);
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }

        return status;
    }

    // 证书匹配策略
    public static class DefaultTrustManager implements X509TrustManager {
        /**
         * Looked up once for each instance when it is created.
         */
        private final X509TrustManager mPlatformTrustManager = platformTrustManager();

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                BaseLog.e("WxException", e.getMessage(), e);
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            // With no platform trust manager, every certificate chain is rejected.
            if (mPlatformTrustManager == null) {
                throw new CertificateException("no X509TrustManager available");
            }
            mPlatformTrustManager.checkClientTrusted(arg0, arg1);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            if (mPlatformTrustManager == null) {
                throw new CertificateException("no X509TrustManager available");
            }
            mPlatformTrustManager.checkServerTrusted(arg0, arg1);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (mPlatformTrustManager == null) {
                // Reports no accepted issuers when the platform trust manager is missing.
                return new X509Certificate[0];
            }
            return mPlatformTrustManager.getAcceptedIssuers();
        }
    }
}
