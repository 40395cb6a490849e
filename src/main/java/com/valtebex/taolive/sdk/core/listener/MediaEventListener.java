package com.valtebex.taolive.sdk.core.listener;

/**
 * Told when the live medium's page starts, pauses and stops.
 */
public interface MediaEventListener {
    void onStart();

    void onPause();

    void onStop();
}
