package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.tracking.MissionListener;

import io.reactivex.functions.Consumer;

/**
 * Sends a stream error to onPublishError. The raw cast assumes the value it receives is a
 * Throwable.
 */
final class ErrorConsumer implements Consumer {
    private final MissionListener errorCallback;

    private ErrorConsumer(MissionListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    static Consumer create(MissionListener callback) {
        return new ErrorConsumer(callback);
    }

    @Override
    public void accept(Object error) {
        errorCallback.onPublishError((Throwable) error);
    }
}
