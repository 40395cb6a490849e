// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.MomoApiFactory. No Momo app stands
// behind the channel it makes: the app is never installed, so sending a request fails as starting
// an absent app does (ActivityNotFoundException) and no answer comes back.
package com.immomo.momo.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class MomoApiFactory {

    public static IMomoShareAPI createMomoApi(Context context, String appId) {
        return new IMomoShareAPI() {
            @Override
            public boolean isMomoAppInstalled() {
                return false;
            }

            @Override
            public boolean isMomoAppSupportAPI() {
                return false;
            }

            @Override
            public void sendRequest(Activity activity, MomoSendMessageRequest request) {
                throw new ActivityNotFoundException("Momo app not installed");
            }

            @Override
            public void handleIntent(Intent intent, IMomoApiEventHandler handler) {
            }
        };
    }
}
