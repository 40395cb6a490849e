/*
 * Saves bitmaps to local files on a dedicated background thread and uploads them with
 * AlgoEngineAdapter.intercept, reporting either the remote path or a failure message to an
 * UploadCallback. uploadImage throttles requests by FeatureConfig's minimum interval and posts an
 * UploadTask message. The handler thread saves the bitmap and calls doUpload, which describes the
 * target through a SessionInfo and maps SessionListener callbacks to success or failure. release
 * clears queued tasks and stops the thread.
 */
package com.taobao.mira.core.channel.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.mira.core.AlgoEngineAdapter;
import com.taobao.mira.core.adapter.listener.SessionEvent;
import com.taobao.mira.core.adapter.listener.SessionInfo;
import com.taobao.mira.core.adapter.listener.SessionListener;
import com.taobao.mira.core.adapter.listener.StringProvider;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.mira.core.config.Logger;

import java.util.HashMap;
import java.util.Map;

public class ImageUploader {

    private static final String TAG = "a";
    private Context context;
    private HandlerThread uploadThread;
    private Handler handler = null;
    private AlgoEngineAdapter uploadClient;

    /**
     * Wall-clock millis of the last request that passed the throttle; the initial 0 lets the first
     * request through.
     */
    private long lastUploadTime = 0;
    public ImageUploader(Context context) {
        this.context = context;
        this.uploadClient = new AlgoEngineAdapter();
        initUploadThread();
    }

    private void initUploadThread() {
        uploadThread = new HandlerThread("Mira-uploadThread");
        uploadThread.start();
        handler = new Handler(uploadThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only messages with what 10000 and a task are handled. If saving the bitmap
                // yields an empty path, the task is dropped without calling its callback.
                if(msg.what == 10000 && msg.obj != null) {
                    UploadTask    task = (UploadTask) msg.obj;
                    // This timestamped name serves as both the local file name and the remote file
                    // base name.
                    String filePath = "mira-cro-" + System.currentTimeMillis();
                    String savePath = ImageFileStore.saveBitmap(context, task.bitmap, filePath);
                    if(!TextUtils.isEmpty(savePath)) {
                        doUpload(savePath, filePath, task.accountId, task.liveId, task.callback);
                    }
                }
                // Returning false hands the message on to the Handler's own handleMessage, which
                // is not overridden here.
                return false;
            }
        });
    }

    public void uploadImage(Bitmap bitmap, String accountId, String liveId, UploadCallback callback) {
        Logger.log(TAG, " upload image accountId = " + accountId + " liveId = " + liveId);
        long now = System.currentTimeMillis();
        // The configured interval is multiplied by 1000. Example: interval 5, last upload at 10000
        // and now 13000 gives 3000 < 5000, so the request is rejected and lastUploadTime is left
        // unchanged.
        if (now - lastUploadTime < FeatureConfig.getMinPicUploadInterval() * 1000) {
            if(callback != null) {
                callback.onFailure("invalid interval");
            }
            return;
        }
        // The slot is used up before the checks below, so a call with a null bitmap or callback
        // still blocks the next call for one interval.
        lastUploadTime = now;

        if (bitmap != null && callback != null) {
            if(handler != null) {
                UploadTask uploadTask = new UploadTask();
                uploadTask.bitmap = bitmap;
                uploadTask.accountId = accountId;
                uploadTask.liveId = liveId;
                uploadTask.callback = callback;

                Message message = handler.obtainMessage();
                message.what = 10000;
                message.obj = uploadTask;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Runs on the upload thread; filePath is the saved local file and name is its base name
     * without extension.
     */
    private void doUpload(final String filePath, final String name, final String accountId, final String liveId, final UploadCallback callback) {
        Logger.log(TAG, " doUpload image accountId = " + accountId + " liveId = " + liveId);
        if(uploadClient != null) {
            // The SessionInfo carries the upload parameters: the task id is the local path, and
            // getExtras supplies the remote directory and file name.
            SessionInfo sessionInfo = new SessionInfo(){

                @Override
                public String getSessionId() {
                    return "lrcAnti";
                }

                @Override
                public String getTaskId() {
                    return filePath;
                }

                @Override
                public String getUrl() {
                    return ".jpg";
                }

                @Override
                public Map<String, String> getExtras() {
                    Map<String, String> params = new HashMap<>();
                    // Example: accountId "12" and liveId "34" give "video/12/34"; only liveId
                    // gives "video/34"; neither gives "video/".
                    String path = "video/";
                    if(!TextUtils.isEmpty(accountId)) {
                        path = "video/" + accountId + "/";
                    }
                    if(!TextUtils.isEmpty(liveId)) {
                        path = path + liveId;
                    }

                    params.put("directoryPath", path);
                    params.put("fileName", name + ".jpg");
                    return params;
                }
            };

            uploadClient.intercept(sessionInfo, new SessionListener() {
                @Override
                public void onSessionStart(SessionInfo sessionInfo) {
                    Logger.log(TAG, " doUpload onResume ==== ");
                }

                @Override
                public void onSessionStop(SessionInfo sessionInfo) {
                    Logger.log(TAG, " doUpload onPause ==== ");
                }

                @Override
                public void onSessionUpdate(SessionInfo sessionInfo, SessionEvent sessionEvent) {

                    Logger.log(TAG, " doUpload onFailure ==== code = " + sessionEvent.key + " subCode = " + sessionEvent.value + " info = " + sessionEvent.extra);
                    // Any update event is treated as a failure, and the event's extra string is
                    // passed on as the message.
                    if(callback != null) {
                        String msg = "";
                        if(sessionEvent != null) {
                            msg = sessionEvent.extra;
                        }
                        callback.onFailure(msg);
                    }
                }

                @Override
                public void onSessionData(SessionInfo sessionInfo, StringProvider stringProvider) {
                    Logger.log(TAG, " doUpload onSuccess ==== ");
                    if (callback != null && stringProvider != null) {
                        String path = "video/";
                        if(!TextUtils.isEmpty(accountId)) {
                            path = "video/" + accountId + "/";
                        }
                        if(!TextUtils.isEmpty(liveId)) {
                            path = path + liveId;
                        }

                        // Rebuilds the directory the same way as getExtras. Example:
                        // "video/12/34/mira-cro-123.jpg". The local file is deleted only on this
                        // success path.
                        callback.onSuccess(path + "/" + name + ".jpg");
                        ImageFileStore.deleteFileAt(filePath);
                    }
                }

                @Override
                public void onSessionError(SessionInfo sessionInfo, int i) {
                    Logger.log(TAG, " doUpload onProgress ==== progress = " + i);

                }

                @Override
                public void onSessionPause(SessionInfo sessionInfo) {
                    Logger.log(TAG, " doUpload onWait ==== ");

                }

                @Override
                public void onSessionResume(SessionInfo sessionInfo) {
                    Logger.log(TAG, " doUpload onStart ==== ");

                }

                @Override
                public void onSessionEnd(SessionInfo sessionInfo) {
                    Logger.log(TAG, " doUpload onCancel ==== ");
                    if(callback != null) {
                        callback.onFailure("cancel");
                    }
                }
            }, null);
        }
    }

    /**
     * Pending messages are removed first; quitSafely then lets the looper finish what is already
     * due, and uploads queued after this are not processed.
     */
    public void release() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(uploadThread != null) {
            uploadThread.quitSafely();
        }
    }

    /**
     * onFailure runs on the caller's thread for throttle rejections and from the upload listener
     * for other failures.
     */
    public interface UploadCallback {
        void onSuccess(String fileUrl);
        void onFailure(String errMsg);
    }

    /**
     * Carries one request from uploadImage to the upload thread as Message.obj.
     */
    static class UploadTask {
        Bitmap         bitmap;
        UploadCallback callback;
        String         accountId;
        String         liveId;
    }
}
