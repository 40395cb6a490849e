/*
 * Turns one request to a callback-based downloader into an RxJava Single that succeeds with the
 * downloaded File or fails with an ErrorCodeException. Each subscription builds a request whose
 * one item carries the destination's file name and the URL, sets the destination's parent as the
 * target directory, and submits it with a new listener. That listener is also the emitter's
 * Cancellable, so disposing the Single calls cancel with the id returned by the submit call;
 * progress and onFinish callbacks do nothing.
 */
package com.taobao.taopai.download;

import com.taobao.downloader.b_2;
import com.taobao.downloader.c.a_2;
import com.taobao.taopai.io.ErrorCodeException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.io.File;

/**
 * Wraps a downloader request into a single emitting the downloaded file.
 */
public class FileDownloadListener2 implements a_2, Cancellable {
    private final b_2 downloader;
    private final SingleEmitter<File> emitter;
    private int requestId;

    public static Single<File> download(String url, File destFile) {
        return downloadTo(b_2.a(), url, destFile);
    }

    public static Single<File> downloadTo(b_2 downloader, String url, File destFile) {
        return Single.create((SingleOnSubscribe<File>) emitter -> {
            com.taobao.downloader.c.b_2 downloadRequest = new com.taobao.downloader.c.b_2();
            downloadRequest.b.a = "taopai";

            com.taobao.downloader.c.c_2 item = new com.taobao.downloader.c.c_2();
            item.d = destFile.getName();
            item.a = url;

            downloadRequest.b.g = destFile.getParent();
            downloadRequest.a.add(item);

            final FileDownloadListener2 listener = new FileDownloadListener2(downloader, emitter);
            // Registered before the request is submitted, so a disposal from this point on reaches
            // cancel().
            emitter.setCancellable(listener);
            listener.requestId = downloader.a(downloadRequest, listener);
        });
    }

    public FileDownloadListener2(b_2 downloader, SingleEmitter<File> emitter) {
        this.downloader = downloader;
        this.emitter = emitter;
    }

    @Override
    public void cancel() {
        // Hands the id saved from the submit call back to the same downloader.
        downloader.a(this.requestId);
    }

    @Override
    public void onDownloadError(String url, int errorCode, String message) {
        emitter.onError(new ErrorCodeException(message, errorCode));
    }

    @Override
    public void onDownloadFinish(String url, String localPath) {
        // The File is built from the path the downloader reports, not from destFile.
        emitter.onSuccess(new File(localPath));
    }

    @Override
    public void onDownloadProgress(int percent) {
    }

    @Override
    public void onFinish(boolean success) {

    }

}
