/*
 * RxJava Consumer that passes each cover upload progress value to UploadListener.onCoverProgress;
 * createCoverUploadObservable subscribes it to its progress subject, and a non-Integer value makes
 * the cast throw.
 */
package com.taobao.taopai.business.module.upload;

import io.reactivex.functions.Consumer;

final class CoverProgressConsumer implements Consumer {
    private final UploadObservables.UploadListener listener;

    private CoverProgressConsumer(UploadObservables.UploadListener listener) {
        this.listener = listener;
    }

    static Consumer create(UploadObservables.UploadListener listener) {
        return new CoverProgressConsumer(listener);
    }

    @Override
    public void accept(Object progress) {
        listener.onCoverProgress((int) progress);
    }
}
