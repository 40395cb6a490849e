/*
 * Keeps one process-wide manager that downloads the hang-up model file through the AliNNKit
 * NetPrepareTask and tells a listener how the download ended. init stores the first context,
 * creates a main-thread handler and starts a download; later init calls do nothing. downloadModel
 * builds a fixed ModelConfig and sets a volatile in-progress flag that both callbacks clear.
 * getHangUpModelPath looks the file up by the same service id and model name, and returns a path
 * only when that file exists.
 */
package com.alibaba.security.plugin.hangup.mnn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.security.ccrc.common.keep.WKeep;
import com.alibaba.security.ccrc.common.log.Logging;
import com.taobao.android.alinnkit.callback.NetFactory;
import com.taobao.android.alinnkit.callback.NetCallback;
import com.taobao.android.alinnkit.help.NetPrepareTask;
import com.taobao.android.alinnkit.json.ModelConfig;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mnn 模型管理器
 */
@WKeep
public class HangUpMnnManager {

    private static final String TAG = "MnnManager";
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOADING = 0;
    private static final int DOWNLOAD_ERROR = -1;
    /**
     * 模型下载serviceId
     */
    private static final String NET_ID = "securityLive";
    /**
     * 挂断模型名
     */
    private static final String HANGUP_MODEL_NAME = "sl_00065_2";

    /**
     * Set once by init, and needed by both getHangUpModelPath and downloadModel.
     */
    private Context mContext;
    private UiHandler mUiHandler;
    /**
     * Volatile so a value cleared inside a download callback is visible to later downloadModel
     * calls on other threads.
     */
    private volatile boolean mIsMnnModelDownloading;
    /**
     * Read when the posted runnable runs, not when the download finishes, so a listener set in
     * between still gets the callback.
     */
    private OnMnnModelDownloadListener mOnMnnModelDownloadListener;

    private HangUpMnnManager() {

    }

    public static HangUpMnnManager getInstance() {
        // HOLDER is initialised on the first call, so the instance is created lazily by class
        // initialisation without explicit locking.
        return HOLDER.SINGLE;
    }

    /**
     * 初始化
     */
    public synchronized void init(Context context) {
        // A later init with another context is ignored and the first context is kept.
        if (mContext == null) {
            mContext = context;
            mUiHandler = new UiHandler(this);
            // 进行模型热下载
            downloadModel();
        }
    }

    /**
     * 设置模型下载监听
     */
    public void setOnMnnModelDownloadListener(OnMnnModelDownloadListener onMnnModelDownloadListener) {
        mOnMnnModelDownloadListener = onMnnModelDownloadListener;
    }

    /**
     * 获取挂断模型摆放路径
     *
     * @return 模型路径
     */
    public String getHangUpModelPath() {
        // Uses the same service id and model name as downloadModel, and returns null when no file
        // exists there yet.
        File netModelPath = NetPrepareTask.getNetModelPath(mContext, NET_ID, HANGUP_MODEL_NAME);
        if (netModelPath != null && netModelPath.exists()) {
            return netModelPath.getAbsolutePath();
        }
        return null;
    }

    public void downloadModel() {
        // Skips with a warning while the flag from an earlier call is still set.
        if (mIsMnnModelDownloading) {
            Logging.w(TAG, "mnn is downloading");
            return;
        }

        List<String> serviceIds = new ArrayList<>();
        serviceIds.add(NET_ID);
        String[] serviceIdArr = new String[serviceIds.size()];
        serviceIds.toArray(serviceIdArr);

        // Fixed model descriptor. The models entry uses the same name that getHangUpModelPath
        // looks up and the same checksum string as md5.
        ModelConfig modelConfig = new ModelConfig();
        modelConfig.allNet = "1";
        modelConfig.m = "652";
        modelConfig.md5 = "e32aa375f8aa5b5200b27ff0785fa7ce";
        Map<String, String> models = new HashMap<>();
        models.put(HANGUP_MODEL_NAME, "e32aa375f8aa5b5200b27ff0785fa7ce");
        modelConfig.models = models;
        modelConfig.s = "0.4.1.0";
        modelConfig.t = "1610333220821";
        modelConfig.unpacked = "0";
        modelConfig.url = "https://models.cdn.example/fregata-open/static/files/652/0_3.zip";
        modelConfig.urlPrefix = "https://models.cdn.example/fregata-open/";

        mIsMnnModelDownloading = true;
        reportLog(DOWNLOADING, "downloading");
        NetPrepareTask<AliNNKitBaseNet> mnnPreTask =
                new NetPrepareTask<>(mContext, new NetCallback<AliNNKitBaseNet>() {
                    @Override
                    public void onSucceeded(AliNNKitBaseNet aliNNKitBaseNet) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnMnnModelDownloadListener != null) {
                                    mOnMnnModelDownloadListener.onDownloadSucceed();
                                }
                            }
                        });
                        reportLog(DOWNLOAD_SUCCESS, "success");
                        // Clearing the flag in both callbacks lets a later downloadModel call
                        // start a new download.
                        mIsMnnModelDownloading = false;
                    }

                    @Override
                    public void onFailed(final Throwable throwable) {
                        Logging.e(TAG, "mnn model NetPrepareTask onFailed :" + throwable.getMessage(), throwable);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnMnnModelDownloadListener != null) {
                                    mOnMnnModelDownloadListener.onDownloadFail("mnn model NetPrepareTask onFailed :" + throwable.getMessage());
                                }
                            }
                        });
                        mIsMnnModelDownloading = false;
                        // The full stack trace goes only to the debug log, and the listener
                        // receives just the message.
                        String msg = Log.getStackTraceString(throwable);
                        reportLog(DOWNLOAD_ERROR, msg);
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                    }
                }, new NetFactory<AliNNKitBaseNet>() {
                    @Override
                    public AliNNKitBaseNet newAliNNKitNet(File file) {
                        Logging.d(TAG, "mnn model NetPrepareTask newAliNNKitNet： " + file.getAbsolutePath());
                        // The returned net's release does nothing, since it holds no resources of
                        // its own.
                        return new AliNNKitBaseNet() {
                            @Override
                            public void release() {

                            }
                        };
                    }
                }, modelConfig);
        mnnPreTask.execute(serviceIdArr);

    }

    /**
     * Only writes a debug log line, and nothing else reads the status codes.
     */
    private void reportLog(int downloadStatus, String msg) {
        Logging.d(TAG, "downloadStatus:" + downloadStatus + " msg:" + msg);
    }

    protected static class UiHandler extends Handler {
        private final HangUpMnnManager mMnnManager;

        public UiHandler(HangUpMnnManager mnnManager) {
            // Bound to the main looper, so the runnables posted by the download callbacks run on
            // the main thread.
            super(Looper.getMainLooper());
            mMnnManager = mnnManager;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Only delegates to Handler, so messages and runnables are dispatched as usual.
            super.dispatchMessage(msg);
        }
    }

    private static final class HOLDER {

        private static final HangUpMnnManager SINGLE = new HangUpMnnManager();
    }

    /**
     * Both methods are invoked on the main thread through the UiHandler.
     */
    public interface OnMnnModelDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSucceed();

        /**
         * 下载失败
         */
        void onDownloadFail(String msg);
    }
}
