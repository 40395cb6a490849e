package com.taobao.live4anchor.push.message.docking;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.live4anchor.utils.AppUtils;
import com.taobao.login4android.Login;
import com.taobao.message.kit.callback.CallBack;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;

/**
 * Starts the message SDK: once for the app (injectGlobalDependency, from the app's init) and then
 * for the signed-in user; the home screens call initMessageSdk after a login and the data services
 * (MsgSdkAPI.getDataService) are read from then on. With nobody signed in there is no user to
 * start it for, so it does nothing.
 */
public class MessageSdkInit {

    /**
     * The app's global start of the message SDK: the app key and ttid the app's other SDKs get,
     * the imba channel the message tab reads (MainActivity2), the sign-in state from Login and
     * whether an activity of the app is in front.
     */
    public static void injectGlobalDependency(PanguApplication application) {
        // init() runs from the start screen, so the app is in front when this is registered
        final boolean[] background = {false};
        application.registerCrossActivityLifecycleCallback(new PanguApplication.CrossActivityLifecycleCallback() {
            @Override
            public void onCreated(Activity activity) {
            }

            @Override
            public void onStarted(Activity activity) {
                background[0] = false;
            }

            @Override
            public void onStopped(Activity activity) {
                background[0] = true;
            }

            @Override
            public void onDestroyed(Activity activity) {
            }
        });
        GlobalConfigInfo info = new GlobalConfigInfo.Builder()
                .setAppKey(AppUtils.APPKEY)
                .setTTID(com.taobao.pelrerix_opensdk.util.AppUtils.getTTID())
                .enableImbaChannel(new AmpConfig("YOUR_IMBA_ACCESS_KEY", "YOUR_IMBA_ACCESS_TOKEN"))
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    @Override
                    public void login(String userId, boolean autoLogin) {
                        Login.login(!autoLogin);
                    }

                    @Override
                    public void applyToken(String accountId, CallBack callBack) {
                        // the sign-in SDK hands out no token for a message account
                        callBack.onFail("-1", "no token for " + accountId);
                    }

                    @Override
                    public boolean isLogin(String userId) {
                        return Login.checkSessionValid();
                    }

                    @Override
                    public String getSid(String userId) {
                        return Login.getSid();
                    }

                    @Override
                    public String getUid() {
                        return Login.getUserId();
                    }
                })
                .setAppBackGroundProvider(() -> background[0])
                .build();
        MsgSdkAPI.getInstance().injectGlobalDependency(application, info);
    }

    public static void initMessageSdk() {
        String userId = Login.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MsgSdkAPI.getInstance().initSDK(new UserParam(userId, Login.getNick()));
    }
}
