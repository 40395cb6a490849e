/*
 * Bridges one upload's d callbacks to an RxJava Single: success, failure and cancel end the
 * emitter, while start, pause, resume and progress feed an optional Integer Observer. Built with
 * the request, it sets itself as the emitter's Cancellable, so disposing the Single runs cancel,
 * which passes that request to the uploader's a method. Observed values are 0 at start, each
 * reported progress, or MediaUpload's negative pause and resume markers.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.Nullable;

import com.uploader.a.d;
import com.uploader.a.e;
import com.uploader.a.i;
import com.uploader.a.k;
import com.uploader.a.l;

import io.reactivex.Observer;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.concurrent.CancellationException;

public class UploadTaskCallback implements d, Cancellable, Disposable {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;

    /**
     * Set only when the progress observer calls dispose; the callbacks below never check it and
     * keep emitting.
     */
    protected boolean disposed;

    private final i uploader;
    private final SingleEmitter<e> emitter;
    private final Observer<Integer> progressObserver;
    private final MediaUpload request;
    private final int errorType;


    public UploadTaskCallback(
            i uploader, MediaUpload request,
            SingleEmitter<e> emitter,
            @Nullable Observer<Integer> progressObserver,
            int errorType) {
        this.uploader = uploader;
        this.emitter = emitter;
        this.progressObserver = progressObserver;
        this.request = request;
        this.errorType = errorType;

        // The observer gets this object as its Disposable before any event arrives.
        if (null != this.progressObserver) {
            this.progressObserver.onSubscribe(this);
        }

        // Disposing the Single later triggers cancel below.
        this.emitter.setCancellable(this);
    }

    @Override
    public void onWait(k item) {

    }

    @Override
    public void onStart(k item) {
        if (progressObserver != null) {
            progressObserver.onNext(0);
        }
    }

    @Override
    public void onResume(k item) {
        if (progressObserver != null) {
            progressObserver.onNext(MediaUpload.UPLOADER_RESUME);
        }
    }

    @Override
    public void onPause(k item) {
        if (progressObserver != null) {
            progressObserver.onNext(MediaUpload.UPLOADER_PAUSE);
        }
    }

    @Override
    public void onSuccess(k item, e result) {
        // The progress observer completes before the result is emitted; onFailure and onCancel
        // neither complete nor error it.
        if (progressObserver != null) {
            progressObserver.onComplete();
        }
        // A result arriving after disposal is dropped rather than delivered.
        if (! emitter.isDisposed()) {
            emitter.onSuccess(result);
        }
    }

    @Override
    public void onFailure(k item, l error) {
        if (! emitter.isDisposed()) {
            // The errorType given to the constructor is carried in the exception's type field.
            emitter.onError(new UploaderTaskException(error, errorType));
        }
    }

    @Override
    public void onCancel(k item) {
        if (! emitter.isDisposed()) {
            emitter.onError(new CancellationException());
        }
    }

    @Override
    public void onProgress(k item, int progress) {
        if (progressObserver != null) {
            progressObserver.onNext(progress);
        }
    }

    @Override
    public void cancel() {
        uploader.a(request);
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
