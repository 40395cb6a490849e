package com.valtebex.taolive.sdk.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * Fetches the room's comments for the message center. The first commit names no API for the
 * comment rounds or the comment history, so no request goes out: every fetch ends in the
 * listener's system error, and the message center retries on its own interval.
 */
public class CommentService {
    private boolean released;

    public void fetchComments(String liveId, String liveUrl, boolean fetchOnline, boolean nickMasked, boolean fetchHistory, INetworkListener listener) {
        fail(listener);
    }

    public void fetchHistory(String liveId, INetworkListener listener) {
        fail(listener);
    }

    private void fail(INetworkListener listener) {
        if (listener != null && !released) {
            listener.onSystemError(0, null, null);
        }
    }

    public void cancel() {
    }

    public void release() {
        released = true;
    }
}
