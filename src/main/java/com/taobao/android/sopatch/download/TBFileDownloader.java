/*
 * Downloads one url into a given file through the Downloader SDK and reports the outcome to a
 * callback. The request takes the file's parent directory as its store path and the file's own
 * name as the item name. Only the overall onFinish result reaches the callback.
 */
package com.taobao.android.sopatch.download;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;

/**
 * Downloads a patch file through the download SDK into the given file.
 */
public class TBFileDownloader implements FileDownloader {
    private static final String BIZ_ID = "sopatch";

    @Override
    public void download(String url, File file, final Callback callback) {
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = BIZ_ID;
        request.downloadParam.fileStorePath = file.getParent();
        Item item = new Item(url);
        item.name = file.getName();
        request.downloadList.add(item);
        Downloader.getInstance().download(request, new DownloadListener() {
            // The per-item progress, finish and error callbacks are left empty, so the caller
            // learns only success or failure from onFinish.
            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadFinish(String url, String localPath) {
            }

            @Override
            public void onDownloadError(String url, int errorCode, String message) {
            }

            @Override
            public void onFinish(boolean allSucceeded) {
                if (allSucceeded) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        });
    }
}
