// Stand-in for the Bullet messenger SDK's com.jalvivio.messenger.sdk.BulletApiFactory. No messenger
// app stands behind the channel it makes: the app is never installed, so a request, valid or not,
// is not sent (sendReq answers false) and no answer comes back.
package com.jalvivio.messenger.sdk;

import android.app.Activity;

public class BulletApiFactory {

    public static IBulletApi createBulletApi(Activity activity) {
        return new IBulletApi() {
            @Override
            public boolean isBulletAppInstalled() {
                return false;
            }

            @Override
            public boolean isBulletAppSupport() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return req != null && req.isValid() && isBulletAppInstalled();
            }
        };
    }
}
