/*
 * Uploads a list of local files through an IUpload client tagged with a business code and relays
 * each upload event to a listener on the main thread. The constructor builds the client and the
 * MtopInfo once. uploadFiles can be called repeatedly, and destory releases the client and drops
 * events still waiting to run.
 */
package com.taobao.ugc.mini.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.taobao.interact.upload.service.IUpload;
import com.taobao.interact.upload.service.MtopInfo;
import com.taobao.interact.upload.service.UploadCallBack;
import com.taobao.interact.upload.service.UploadClient;

import java.util.List;

/**
 * Description :上传文件服务
 */
public class FileUploadHelper {

    private IUpload mIUpload;
    private MtopInfo mMtopInfo;
    /**
     * Main-looper handler that carries every listener call, so listeners may update the UI.
     */
    private Handler mSafeHandler;

    public FileUploadHelper(Context context, String bizCode) {
        mIUpload = new UploadClient(context);
        mMtopInfo = new MtopInfo();
        mMtopInfo.setBizCode(bizCode);
        mSafeHandler = new Handler(Looper.getMainLooper());
    }

    public void uploadFiles(List<String> filePaths, final OceanFileUploadListener fileUploadListener) {
        try {
            // The AIDL stub methods may run on a binder thread, so each one posts to the main
            // handler instead of calling the listener directly.
            mIUpload.uploadNewFiles(filePaths, mMtopInfo, new UploadCallBack.Stub() {
                @Override
                public void onStart() throws RemoteException {
                    mSafeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileUploadListener.onStart();
                        }
                    });
                }

                @Override
                public void onProgress(final long size, final long total) throws RemoteException {
                    mSafeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileUploadListener.onProgress(size, total);
                        }
                    });
                }

                @Override
                public void onFinish(final List<String> paths, final List<String> errorPaths) throws RemoteException {
                    mSafeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists arrive in one call and are handed on as received.
                            fileUploadListener.onFinish(paths, errorPaths);
                        }
                    });
                }

                @Override
                public void onError(final String code, final String message, final List<String> paths) throws RemoteException {
                    mSafeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileUploadListener.onError(code, message, paths);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // If the upload call itself fails with a RemoteException, the error is printed and the
            // listener gets no callback at all.
            e.printStackTrace();
        }
    }

    public void destory() {
        // Clearing the handler first drops listener calls that were posted but have not yet run.
        mSafeHandler.removeCallbacksAndMessages(null);
        mIUpload.onDestory();
    }

    public interface OceanFileUploadListener {

        void onStart();

        void onProgress(long size, long total);

        void onFinish(List<String> paths, List<String> errorPaths);

        void onError(String code, String message, List<String> paths);
    }

    /**
     * No-op implementation, so callers override only the events they need.
     */
    public static class FileUploadListenerAdapter implements OceanFileUploadListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(long size, long total) {

        }

        @Override
        public void onFinish(List<String> paths, List<String> errorPaths) {

        }

        @Override
        public void onError(String code, String message, List<String> paths) {

        }
    }
}
