package com.valtebex.taolive.sdk.core.base;

/** Told of the live engine's status changes (PelreRixVideoEngine.STATUS_*), with their data. */
public interface StatusChangeListener {
    void onStatusChange(int status, Object data);
}
