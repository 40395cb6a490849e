// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.IMomoShareAPI: the channel to the
// Momo app.
package com.immomo.momo.sdk.openapi;

import android.app.Activity;
import android.content.Intent;

public interface IMomoShareAPI {
    boolean isMomoAppInstalled();

    boolean isMomoAppSupportAPI();

    void sendRequest(Activity activity, MomoSendMessageRequest request);

    void handleIntent(Intent intent, IMomoApiEventHandler handler);
}
