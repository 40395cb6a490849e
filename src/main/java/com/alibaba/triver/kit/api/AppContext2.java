package com.alibaba.triver.kit.api;

import com.alibaba.fastjson.JSONObject;

/**
 * The running mini app as the title bar and its actions see it.
 */
public interface AppContext2 {

    /** Sends the named event with its data (may be null) to the app's JS side. */
    void sendEvent(String event, JSONObject data);

    /** The app's logo URL. */
    String getAppLogo();

    String getAppName();

    /** Goes back to the app's home page. */
    void backToHome();
}
