package com.valtebex.taolive.sdk.core.callback;

/**
 * Told when the live medium is ready, stopped and released.
 */
public interface MediaEventListener {
    void onMediaReady();

    void onMediaStopped();

    void onMediaReleased();
}
