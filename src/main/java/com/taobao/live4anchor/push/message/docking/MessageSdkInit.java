package com.taobao.live4anchor.push.message.docking;

import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.api.MsgSdkAPI;

/**
 * Starts the message SDK for the signed-in user; the home screens call it after a login and the
 * data services (MsgSdkAPI.getDataService) are read from then on. With nobody signed in there is
 * no user to start it for, so it does nothing.
 *
 * Left out: MsgSdkAPI.injectGlobalDependency, which needs a GlobalConfigInfo (app key and the
 * host's config values) that nothing in the tree supplies.
 */
public class MessageSdkInit {

    public static void initMessageSdk() {
        String userId = Login.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MsgSdkAPI.getInstance().initSDK(new UserParam(userId, Login.getNick()));
    }
}
