/*
 * Downloads one URL to a file path and reports the outcome to a native callback id. downloadJni
 * wraps the id in a CallbackHolder and starts download with an anonymous listener. On error or
 * finish, that listener hands the id to RaceResourceManager.runCallbackFunc, with the error
 * message on failure and an empty string on success.
 */
package com.taobao.android.librace.resource;

import android.support.annotation.Keep;
import android.util.Log;

import java.io.File;

public class RaceDownLoader {

    /**
     * Mutable box, so the anonymous listener and notifyCallback share one id and can clear it.
     */
    static class CallbackHolder {
        public long callbackId = 0;
    }

    @Keep
    public static void downloadJni(String url, String path, long callbackId) {

        final CallbackHolder holder = new CallbackHolder();
        holder.callbackId = callbackId;
        download(url, path, new com.taobao.downloader.c.a_2() {
            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadError(String url, int error, String msg) {
                notifyCallback(holder, msg);

                Log.e("RaceDownLoader", "onDownloadError :" + url + " errorcode" + error + " errinfo:" + msg);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                notifyCallback(holder, "");
                String msg = "onDownloadFinish :" + url + " " + filePath;
            }

            @Override
            public void onFinish(boolean b) {

            }
        });
    }

    private static void notifyCallback(CallbackHolder holder, String msg) {
        long callbackId = holder.callbackId;
        // The id is cleared first, so a later notification through the same holder passes 0
        // instead of repeating the original id.
        holder.callbackId = 0;
        RaceResourceManager.runCallbackFunc(callbackId, msg);
    }

    public static void download(String url, String path, final com.taobao.downloader.c.a_2 callback) {

        com.taobao.downloader.c.b_2 request = new com.taobao.downloader.c.b_2();

        // The path is split in two: for "/data/res/a.zip", the parent "/data/res" and the name
        // "a.zip" go into separate request fields.
        File file = new File(path);
        request.b.g = file.getParent();
        request.b.a = "race";

        com.taobao.downloader.c.c_2 item = new com.taobao.downloader.c.c_2();
        item.a = url;
        item.d = file.getName();
        request.a.add(item);

        com.taobao.downloader.b_2.a().a(request, callback);
    }
}
