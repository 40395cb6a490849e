/*
 * Shared base for model downloaders. It holds the listener and the current pid, and it provides
 * HTTP GET, status logging and a download-to-file step. doDownloadSdkModel catches exceptions and
 * returns a Pair of a success flag and a message, so subclasses decide how to report the outcome
 * on their own thread.
 */
package com.alibaba.security.plugin.audioporn.mnn;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.alibaba.security.ccrc.common.log.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 模型下载类
 */
public abstract class BaseModelDownloadManager {
    protected Context mContext; // 上下文
    protected String mCurrentDataId; // 当前业务方标识
    protected static final int DOWNLOADING = 0; // 下载中
    protected static final int DOWNLOAD_SUCCESS = 1; // 下载成功
    protected static final int DOWNLOAD_ERROR = -1; // 下载失败
    private static final String TAG = "BaseModelDownloadManager"; // 调试TAG

    protected OnModelDownloadListener mOnModelDownloadListener; // 模型下载情况监听

    /**
     * 构造函数
     *
     * @param context                 上下文
     * @param onModelDownloadListener 模型下载回调
     */
    public BaseModelDownloadManager(Context context, OnModelDownloadListener onModelDownloadListener) {
        mContext = context;
        this.mOnModelDownloadListener = onModelDownloadListener;
    }

    /**
     * 设置下载时参数
     */
    public void setParam(String dataId) {
        // Stores the pid for use by subclasses.
        mCurrentDataId = dataId;
    }


    /**
     * 创建下载的连接
     *
     * @param urlConfig urlHttp的地址
     * @throws Exception 异常信息
     */
    protected HttpURLConnection createConnection(String urlConfig) throws Exception {
        URL url = new URL(urlConfig);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setRequestMethod("GET");
        // Both timeouts are in milliseconds: 30 s to read and 50 s to connect.
        urlConnection.setReadTimeout(30000);
        urlConnection.setConnectTimeout(50000);
        // The connection is opened before it is returned, so the caller can read the response code
        // straight away.
        urlConnection.connect();
        return urlConnection;
    }

    /**
     * 打印日志
     *
     * @param downloadStatus 下载状态
     * @param message        回传message信息
     */
    protected void reportLog(int downloadStatus, String message) {
        // Errors are logged at error level and every other status at debug level.
        if (downloadStatus == DOWNLOAD_ERROR) {
            Logging.e(TAG, "downloadStatus:" + downloadStatus + " msg:" + message);
        } else {
            Logging.d(TAG, "downloadStatus:" + downloadStatus + " msg:" + message);
        }
    }



    /**
     * 执行单个模型下载任务
     *
     * @param urlConfig 下载地址
     * @param savePath  模型保存地址 mnn 模型
     */
    protected Pair<Boolean, String> doDownloadSdkModel(String urlConfig, String savePath) {
        try {
            HttpURLConnection urlConnection = createConnection(urlConfig);
            // Only status 200 counts as success; a 304 or 404, for example, goes to the failure
            // branch with the code in the message.
            if (urlConnection.getResponseCode() == 200) {
                File saveFile = new File(savePath);
                File parentFile = saveFile.getParentFile();
                // Creates missing parent folders, such as the "porn" directory of the fixed model
                // path.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // Opening the stream truncates any earlier file at this path.
                FileOutputStream outputStream = new FileOutputStream(saveFile);
                InputStream inputStream = urlConnection.getInputStream();
                byte[] uBuf = new byte[4096];
                int readSize;
                // Copies in 4096-byte chunks until read returns -1, writing only the readSize
                // bytes filled on each pass.
                while ((readSize = inputStream.read(uBuf)) != -1) {
                    outputStream.write(uBuf, 0, readSize);
                }
                outputStream.flush();
                outputStream.close();
                urlConnection.disconnect();
                // On success the message is empty.
                return Pair.create(true, "");
            } else {
                urlConnection.disconnect();
                reportLog(DOWNLOAD_ERROR, "model download fail,response code is "
                    + urlConnection.getResponseCode() + " " + urlConfig);
                return Pair.create(false, "model download fail,response code is "
                    + urlConnection.getResponseCode() + " " + urlConfig);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed url or an IO failure, becomes a failed Pair
            // carrying the url and the stack trace.
            reportLog(DOWNLOAD_ERROR, "model download fail: " + urlConfig
                + " exp is: " + Log.getStackTraceString(e));
            return Pair.create(false, "model download fail: " + urlConfig
                + " exp is: " + Log.getStackTraceString(e));
        }
    }

}
