// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.message.BaseResp: the
// Flychat app's answer (its error code).
package com.rocket.android.opensdk.message;

public abstract class BaseResp {
    public int errorCode;
}
