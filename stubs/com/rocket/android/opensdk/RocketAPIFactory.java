// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.RocketAPIFactory: makes
// the channel to the Flychat app (see RocketAPI).
package com.rocket.android.opensdk;

import android.content.Context;

public class RocketAPIFactory {

    public static RocketAPI createRocketAPI(Context context, String appId, boolean checkSignature) {
        return new RocketAPI();
    }
}
