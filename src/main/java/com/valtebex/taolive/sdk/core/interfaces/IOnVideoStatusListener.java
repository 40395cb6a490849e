package com.valtebex.taolive.sdk.core.interfaces;

/**
 * Told when the live stream ends and when the anchor leaves and comes back.
 */
public interface IOnVideoStatusListener {
    void onEnd();

    void onAnchorBack();

    void onAnchorLeave();
}
