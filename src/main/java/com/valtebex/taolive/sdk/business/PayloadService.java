package com.valtebex.taolive.sdk.business;

/**
 * Polls the message CDN address the room names. The first commit gives no reply format for that
 * address, so each poll ends in onFailure and the message center polls again on its interval.
 */
public class PayloadService {
    private final PayloadCallback callback;
    private boolean cancelled;

    public PayloadService(PayloadCallback callback) {
        this.callback = callback;
    }

    public void fetch(String url) {
        if (callback != null && !cancelled) {
            callback.onFailure(null);
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
