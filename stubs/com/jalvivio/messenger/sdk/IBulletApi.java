// Stand-in for the Bullet messenger SDK's com.jalvivio.messenger.sdk.IBulletApi: the channel to the
// messenger app.
package com.jalvivio.messenger.sdk;

public interface IBulletApi {
    boolean isBulletAppInstalled();

    boolean isBulletAppSupport();

    boolean sendReq(BaseReq req);
}
