/*
 * Uploads a list of local files through UploadService under a business code and delivers finish
 * and error results to a listener on the main thread. The constructor builds the service, an
 * MtopInfo carrying the token as its biz code, and a main-looper Handler. upload passes a callback
 * stub whose methods post to that handler. cancel drops pending posts before cancelling the
 * service.
 */
package com.taobao.ugc.mini.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.taobao.interact.upload.service.MtopInfo;
import com.taobao.interact.upload.service.UploadCallBack;
import com.taobao.interact.upload.service.UploadService;
import com.taobao.interact.upload.service.UploadServiceImpl;

import java.util.List;

public class FileUploader {

    private UploadService uploadService;
    /**
     * Built once per instance and reused for every upload it starts.
     */
    private MtopInfo mtopInfo;

    private Handler handler;

    public FileUploader(Context context, String token) {
        uploadService = new UploadServiceImpl(context);
        mtopInfo = new MtopInfo();
        mtopInfo.setBizCode(token);
        // The stub's methods may be called off the main thread, so each result is reposted here
        // before it reaches the listener.
        handler = new Handler(Looper.getMainLooper());
    }

    public void upload(final List<String> filePaths, final FileUploadListener fileUploadListener) {
        try {
            uploadService.upload(filePaths, mtopInfo, new UploadCallBack.Stub() {
                @Override
                public void onStart() throws RemoteException {
                    // Start and progress post empty runnables, so the listener hears nothing until
                    // finish or error.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                @Override
                public void onProgress(final long finish, final long total) throws RemoteException {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                @Override
                public void onFinish(final List<String> success, final List<String> failed)
                        throws RemoteException {
                    // The success and failed lists are captured and handed over unchanged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileUploadListener.onFinish(success, failed);
                        }
                    });

                }

                @Override
                public void onError(final String errorCode, final String errorMsg,
                        final List<String> failedUrls) throws RemoteException {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileUploadListener.onError(errorCode, errorMsg, failedUrls);
                        }
                    });

                }
            });
        } catch (RemoteException e) {
            // A RemoteException while starting the upload is only logged; the listener is not
            // told.
            e.printStackTrace();
        }
    }

    public void cancel() {
        // A null token removes every pending post, so a finish or error queued but not yet run is
        // dropped.
        handler.removeCallbacksAndMessages(null);
        uploadService.cancel();
    }

    public interface FileUploadListener {
        public void onFinish(List<String> success, List<String> failed);

        public void onError(String errorCode, String errorMsg, List<String> failedUrls);
    }

    /**
     * No-op implementation, so callers override only the method they need.
     */
    public static class FileUploadListenerAdapter implements FileUploadListener {


        @Override
        public void onFinish(List<String> success, List<String> failed) {

        }

        @Override
        public void onError(String errorCode, String errorMsg, List<String> failedUrls) {

        }
    }
}
