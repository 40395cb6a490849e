package com.alibaba.wireless.aliprivacy;

/**
 * Told how a request for an AuthType ended: code PrivacyCore.CODE_DIALOG_RESULT (3) when the
 * request dialog ran (or was not needed) and status is the outcome; another code when it could not
 * be shown.
 */
public interface AuthCallback {
    void onResult(int code, AuthType type, AuthStatus status);
}
