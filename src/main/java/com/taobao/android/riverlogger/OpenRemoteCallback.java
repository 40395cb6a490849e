package com.taobao.android.riverlogger;

/** Told whether a remote debugging connection was opened, with the reason when it was not. */
public interface OpenRemoteCallback {
    void onResult(boolean success, String message);
}
