/*
 * Downloads one URL to a given path and reports the outcome to an M3u8Callback, which may be null.
 * An empty path reports error code "0" and an existing file reports success at once; both happen
 * on the calling thread and return 0 without a request. Otherwise the parent directory is created
 * and a request is built with the file name and URL as its single item and the parent as its
 * directory. The value the submit call returns is passed back. Finish and error callbacks are
 * posted through ThreadManager.post(2, ...) before they reach the callback.
 */
package com.taobao.taopai.m3u8;

import android.text.TextUtils;

import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.common.util.FileUtils2;

import java.io.File;

public class FileDownloader {

    public FileDownloader() {
    }

    public int download(final String url, String tarPath, M3u8Callback callback) {
        /*
            如果没有path直接返回
         */
        if (TextUtils.isEmpty(tarPath)) {
            if (null != callback) {
                callback.onError("0", "file download path is null");
            }
            return 0;
        }

        File file = new File(tarPath);
        // 文件已存在时直接回调成功
        if (file.exists()) {
            if (null != callback) {
                callback.onSuccess(tarPath);
            }
            return 0;
        }
        // Done before the request so the target directory is present when the download is written.
        FileUtils2.ensureParentDir(tarPath);

        com.taobao.downloader.c.b_2 downloadRequest = new com.taobao.downloader.c.b_2();
        downloadRequest.b.a = "qinpai";

        com.taobao.downloader.c.c_2 item = new com.taobao.downloader.c.c_2();

        item.d = file.getName();
        item.a = url;

        downloadRequest.b.g = file.getParent();
        downloadRequest.b.i = false;
        downloadRequest.a.add(item);

        int requested = com.taobao.downloader.b_2.a().a(downloadRequest, new com.taobao.downloader.c.a_2() {
            @Override
            public void onDownloadProgress(int percent) {
                // Callbacks are moved to another thread through ThreadManager, not run on the
                // downloader's thread.
                ThreadManager.post(2, () -> {
                    reportProgress(callback, percent);
                });
            }

            @Override
            public void onDownloadFinish(String url, String localPath) {
                ThreadManager.post(2, () -> {
                    reportSuccess(callback, localPath);
                });
            }

            @Override
            public void onFinish(boolean success) {
            }

            @Override
            public void onDownloadError(String trunkName, int errorCode, String reason) {
                ThreadManager.post(2, () -> {
                    reportError(callback, errorCode, reason);
                });
            }
        });
        return requested;
    }

    private static void reportProgress(M3u8Callback cb, int percent) {
        // nothing to do here
    }

    private static void reportSuccess(M3u8Callback cb, String path) {
        if (null != cb) {
            cb.onSuccess(path);
        }
    }

    private static void reportError(M3u8Callback cb, int code, String reason) {
        if (null != cb) {
            // The int code is turned into a string because the callback takes its error code as a
            // String.
            cb.onError(String.valueOf(code), reason);
        }
    }

}
