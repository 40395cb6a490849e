// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.RocketAPI: the channel
// to the Flychat app. No Flychat app stands behind it: it is never installed, a request is never
// sent and no answer comes back.
package com.rocket.android.opensdk;

import android.content.Intent;

import com.rocket.android.opensdk.message.BaseReq;

public class RocketAPI {

    public boolean isRocketInstalled() {
        return false;
    }

    public boolean isRocketSupportAPI() {
        return false;
    }

    public boolean sendReq(BaseReq req) {
        return false;
    }

    public boolean handleIntent(Intent intent, IRocketAPIEventHandler handler) {
        return false;
    }
}
