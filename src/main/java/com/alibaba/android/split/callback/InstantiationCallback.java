package com.alibaba.android.split.callback;

/**
 * Waits for one module's install session: when the module is installed its instantiation runs
 * (onInstalled, through InstantiationRunner); when the session fails or is cancelled it is told
 * onInstallFailed. finish ends it either way.
 */
public interface InstantiationCallback {
    String getModuleName();

    void onInstalled();

    void onInstallFailed();

    void finish();
}
