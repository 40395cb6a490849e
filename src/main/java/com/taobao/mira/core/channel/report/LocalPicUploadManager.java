/*
 * Rate-limits image upload requests, then hands each bitmap to a dedicated HandlerThread. That
 * thread writes the bitmap to a file and starts an asynchronous upload, whose outcome reaches the
 * caller's IUploadListener. upload runs on the caller's thread and only enqueues a message;
 * handleMessage saves the file and calls doUpload, whose callbacks report a path built from the
 * account and live IDs. destroy drops queued messages and stops the thread.
 */
package com.taobao.mira.core.channel.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.mira.core.UploaderManager;
import com.taobao.mira.core.adapter.uploader.IMiraTaskListener;
import com.taobao.mira.core.adapter.uploader.IMiraTaskResult;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderTask;
import com.taobao.mira.core.adapter.uploader.MiraTaskError;
import com.taobao.mira.core.utils.ConfigUtils;
import com.taobao.mira.core.utils.FileUtils;
import com.taobao.mira.core.utils.MiraLog;

import java.util.HashMap;
import java.util.Map;

// saves bitmaps on a worker thread and uploads them
public class LocalPicUploadManager {
    private static final String TAG = "LocalPicUploadManager";

    private UploaderManager mUploadManager;
    private Context mContext;
    private Handler mHandler = null;
    private HandlerThread mHandlerThread;
    /**
     * Time in milliseconds of the last accepted upload call. It starts at 0, so the first call
     * passes the interval check.
     */
    private long mLastUploadTime = 0;

    public LocalPicUploadManager(Context context) {
        mContext = context;
        mUploadManager = new UploaderManager();
        init();
    }

    /**
     * Receives the uploaded file's relative path on success, or a reason text on failure, rate
     * limiting or cancel.
     */
    public interface IUploadListener {
        void onSuccess(String url);

        void onFail(String reason);
    }

    private void init() {
        mHandlerThread = new HandlerThread("Mira-uploadThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 10000 is the message code that upload sets; messages with another code or no
                // payload are ignored.
                if (msg.what == 10000 && msg.obj != null) {
                    BitmapWrapper bw = (BitmapWrapper) msg.obj;
                    // doUpload reuses the same fileName, without extension, in the upload metadata
                    // and in the path reported on success.
                    String fileName = "mira-cro-" + System.currentTimeMillis();
                    String path = FileUtils.saveBitmapFile(mContext, bw.bitmap, fileName);
                    // If saving fails and the path is empty, no upload happens and the listener is
                    // never called.
                    if (!TextUtils.isEmpty(path)) {
                        doUpload(path, fileName, bw.accountId, bw.liveId, bw.listener);
                    }
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing here.
                return false;
            }
        });
    }

    public void upload(Bitmap bitmap, final String accountId, final String liveId, final IUploadListener listener) {
        MiraLog.loge(TAG, " upload image accountId = " + accountId + " liveId = " + liveId);

        long curtime = System.currentTimeMillis();
        // Calls closer together than the configured minimum interval are rejected. The setting is
        // multiplied by 1000 to get milliseconds, so a value of 5 makes any call within 5000 ms of
        // the last accepted one fail with "invalid interval".
        if (curtime - mLastUploadTime < ConfigUtils.getMinUploadPicInterval() * 1000) {
            if (listener != null) {
                listener.onFail("invalid interval");
            }
            return;
        }
        // The time is recorded before the null checks below, so a call with a null bitmap or
        // listener still starts a new interval without any callback.
        mLastUploadTime = curtime;

        if (bitmap == null || listener == null || mHandler == null) {
            return;
        }
        BitmapWrapper bw = new BitmapWrapper();
        bw.bitmap = bitmap;
        bw.accountId = accountId;
        bw.liveId = liveId;
        bw.listener = listener;
        // Only hands the work to the upload thread. Saving and uploading happen there, so this
        // method returns at once.
        Message message = mHandler.obtainMessage();
        message.what = 10000;
        message.obj = bw;
        mHandler.sendMessage(message);
    }

    private void doUpload(final String filePath, final String fileName, final String accountId,
                          final String liveId, final IUploadListener listener) {
        MiraLog.loge(TAG, " doUpload image accountId = " + accountId + " liveId = " + liveId);
        if (mUploadManager == null)
            return;
        IMiraUploaderTask uploaderTask = new IMiraUploaderTask() {

            @Override
            public String getFilePath() {
                return filePath;
            }

            @Override
            public Map<String, String> getMetaInfo() {
                // Target location is "video/", plus the account ID and a slash, plus the live ID,
                // with either part left out when empty. For example, account "a" and live "l" give
                // "video/a/l" and the file "mira-cro-123.jpg".
                Map<String, String> params = new HashMap<>();
                String directoryPath = "video/";
                if (!TextUtils.isEmpty(accountId)) {
                    directoryPath += (accountId + "/");
                }
                if (!TextUtils.isEmpty(liveId)) {
                    directoryPath += liveId;
                }
                params.put("directoryPath", directoryPath);
                params.put("fileName", fileName + ".jpg");
                return params;
            }

            @Override
            public String getBizType() {
                return "lrcAnti";
            }

            @Override
            public String getFileType() {
                return ".jpg";
            }
        };
        mUploadManager.uploadAsync(uploaderTask, new IMiraTaskListener() {
            @Override
            public void onWait(IMiraUploaderTask iMiraUploaderTask) {
                MiraLog.loge(TAG, " doUpload onWait ==== ");
            }

            @Override
            public void onStart(IMiraUploaderTask iMiraUploaderTask) {
                MiraLog.loge(TAG, " doUpload onStart ==== ");
            }

            @Override
            public void onResume(IMiraUploaderTask iMiraUploaderTask) {
                MiraLog.loge(TAG, " doUpload onResume ==== ");
            }

            @Override
            public void onCancel(IMiraUploaderTask iMiraUploaderTask) {
                MiraLog.loge(TAG, " doUpload onCancel ==== ");
                if (listener != null) {
                    listener.onFail("cancel");
                }
            }

            @Override
            public void onPause(IMiraUploaderTask iMiraUploaderTask) {
                MiraLog.loge(TAG, " doUpload onPause ==== ");
            }

            @Override
            public void onSuccess(IMiraUploaderTask iMiraUploaderTask, IMiraTaskResult iMiraTaskResult) {
                MiraLog.loge(TAG, " doUpload onSuccess ==== ");
                // The success path is rebuilt the same way and joined with the file name, for
                // example "video/a/l/mira-cro-123.jpg". The local file is deleted only when both a
                // listener and a result exist.
                if (listener != null && iMiraTaskResult != null) {
                    String directoryPath = "video/";
                    if (!TextUtils.isEmpty(accountId)) {
                        directoryPath += (accountId + "/");
                    }
                    if (!TextUtils.isEmpty(liveId)) {
                        directoryPath += liveId;
                    }
                    listener.onSuccess(directoryPath + "/" + fileName + ".jpg");
                    FileUtils.deleteFile(filePath);
                }
            }

            @Override
            public void onProgress(IMiraUploaderTask iMiraUploaderTask, int i) {
                MiraLog.loge(TAG, " doUpload onProgress ==== progress = " + i);
            }

            @Override
            public void onFailure(IMiraUploaderTask iMiraUploaderTask, MiraTaskError miraTaskError) {
                if (miraTaskError != null) {
                    MiraLog.loge(TAG, " doUpload onFailure ==== code = " + miraTaskError.code + " subCode = " +
                            miraTaskError.subcode + " info = " + miraTaskError.info);
                }
                if (listener != null) {
                    // A null error is reported as an empty reason.
                    String info = miraTaskError != null ? miraTaskError.info : "";
                    listener.onFail(info);
                }
            }
        }, null);
    }

    public void destroy() {
        if (mHandler != null) {
            // Queued messages are cleared first, so bitmaps not yet saved are dropped; then the
            // looper is ended.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
    }

    /**
     * Carries one request's bitmap, IDs and listener to the upload thread as the message payload.
     */
    static class BitmapWrapper {
        Bitmap bitmap;
        String accountId;
        String liveId;
        IUploadListener listener;
    }
}
