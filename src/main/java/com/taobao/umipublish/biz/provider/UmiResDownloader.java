/*
 * Fetches one remote resource into a local directory through the shared Downloader and can unpack
 * it afterwards. download creates the target directory if needed, queues a request with a single
 * item, and turns the listener's error and finish events into the caller's OnGetResultCallback.
 * downloadAndUnzip builds on download: the archive goes to the parent of destDir, then UnZipTask
 * unpacks it into destDir off the main thread. UnZipTask reports the unpacked result or a failure
 * through onPostExecute, which runs on the main thread.
 */
package com.taobao.umipublish.biz.provider;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.umipublish.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class UmiResDownloader {
    public void download(@NonNull String namespace, @NonNull String url, @NonNull final File destDir,
                         @Nullable String downloadName, @NonNull final OnGetResultCallback<File> callback) {
        // If the directory is missing and cannot be created, the callback fails at once, before
        // any network work starts.
        if (!destDir.exists()) {
            boolean res = destDir.mkdirs();
            if (!res) {
                callback.onFail("fail to create res dir");
                return;
            }
        }

        DownloadRequest request = new DownloadRequest();
        Param param = request.downloadParam;
        param.bizId = namespace;
        param.network = 7;
        // This flag belongs to the Downloader request and is separate from UmiResProvider's own
        // verify-file cache.
        param.useCache = true;
        param.fileStorePath = destDir.getAbsolutePath();
        Item item = new Item();
        item.url = url;
        item.name = downloadName;
        request.downloadList.add(item);
        // Only error events and per-file finish events are forwarded, and progress and the overall
        // onFinish are ignored. Because the request holds one item, the callback fires once.
        Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                callback.onFail("download fail: " + url + " errorCode: " + errorCode + " errorMsg: " + msg);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                // filePath is the location the Downloader reports for the stored file, wrapped as
                // a File for the caller.
                callback.onSuccess(new File(filePath));
            }

            @Override
            public void onFinish(boolean b) {

            }
        });
    }

    public void downloadAndUnzip(@NonNull String namespace, @NonNull String url, @NonNull final File destDir,
                                 @Nullable String downloadName, @NonNull final OnGetResultCallback<File> callback) {
        // Success is reported only after the archive has been unpacked on a background thread.
        // Download failures are passed through unchanged. The archive is stored beside destDir,
        // because unpacking wipes destDir first.
        download(namespace, url, destDir.getParentFile(), downloadName, new OnGetResultCallback<File>() {
            @Override
            public void onSuccess(File file) {
                new UnZipTask(callback).execute(destDir, file);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * Takes (destDir, zipFile) in that order and yields the unpacked result, or null on any
     * failure.
     */
    private static class UnZipTask extends AsyncTask<File, Void, File> {
        OnGetResultCallback<File> mOnGetResultCallback;

        public UnZipTask(OnGetResultCallback<File> onGetResultCallback) {
            this.mOnGetResultCallback = onGetResultCallback;
        }

        @Override
        protected File doInBackground(File... files) {
            try {
                File destDir = files[0];
                File zipFile = files[1];
                // A null result from FileUtil.unzip counts as failure. A partly filled destDir is
                // then removed so that a later existence check does not take it for a valid cache.
                File res = FileUtil.unzip(zipFile, destDir, true);
                if (res == null && destDir.exists()) {
                    // 解压失败，删除destDir
                    FileUtil.deleteRecursive(destDir);
                }
                // The archive is removed whether unpacking worked or not, and the boolean result
                // of delete is ignored.
                zipFile.delete();   // 删除zip包
                return res;
            } catch (IOException e) {
                // An IOException also clears destDir, but the archive is not deleted on this path.
                FileUtil.deleteRecursive(files[0]);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File files) {
            // A cancelled task or a missing callback reports nothing at all, neither success nor
            // failure.
            if (mOnGetResultCallback == null || isCancelled()) {
                return;
            }

            if (files != null) {
                mOnGetResultCallback.onSuccess(files);
            } else {
                mOnGetResultCallback.onFail("unzip error");
            }
        }
    }
}
