package com.taobao.message.kit.util;

/**
 * Takes each ACCS connection change; nothing in the app listens for them, so each is logged.
 */
public class AccsCallbackManager {

    private static final AccsCallbackManager INSTANCE = new AccsCallbackManager();

    public static AccsCallbackManager getInstance() {
        return INSTANCE;
    }

    public void onCallBackData(AccsCallBack.ConnectInfo connectInfo) {
        MessageLog.i("AccsCallbackManager", "host=", connectInfo.host, " connected=", connectInfo.connected,
                " errorCode=", connectInfo.errorCode, " ", connectInfo.errorDetail);
    }
}
