// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.message.BaseReq: a
// request to or from the Flychat app.
package com.rocket.android.opensdk.message;

public abstract class BaseReq {
}
