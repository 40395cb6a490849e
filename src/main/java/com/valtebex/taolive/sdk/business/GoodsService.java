package com.valtebex.taolive.sdk.business;

/**
 * Polls the room's goods from the CDN address the room names. The first commit gives no reply
 * format for that address, so each poll ends in onFailure and the message center polls again on
 * its interval.
 */
public class GoodsService {
    public interface Callback {
        void onResult(Object obj);

        void onFailure(Object obj);
    }

    public void fetch(String liveId, String url, Callback callback) {
        if (callback != null) {
            callback.onFailure(null);
        }
    }
}
