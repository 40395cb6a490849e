/*
 * Drops every error, error detail and track event it receives, because each hook has an empty
 * body.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class NoOpErrorReporter extends ErrorReporter {
    @Override
    public void onError(int errorCode, Throwable cause, String title, String message) {

    }

    @Override
    protected void onErrorDetail(@NonNull String title, String message, @Nullable Throwable cause, @Nullable String detail) {

    }

    @Override
    protected void onTrackEvent(String name, String... args) {
    }
}
