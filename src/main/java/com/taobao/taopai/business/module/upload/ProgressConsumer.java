/*
 * RxJava Consumer that passes each video upload progress value to UploadListener.onVideoProgress;
 * createVideoUploadObservable subscribes it to its progress subject, and a non-Integer value makes
 * the cast throw.
 */
package com.taobao.taopai.business.module.upload;

import io.reactivex.functions.Consumer;

final class ProgressConsumer implements Consumer {
    private final UploadObservables.UploadListener listener;

    private ProgressConsumer(UploadObservables.UploadListener listener) {
        this.listener = listener;
    }

    static Consumer create(UploadObservables.UploadListener listener) {
        return new ProgressConsumer(listener);
    }

    @Override
    public void accept(Object progress) {
        listener.onVideoProgress((int) progress);
    }
}
