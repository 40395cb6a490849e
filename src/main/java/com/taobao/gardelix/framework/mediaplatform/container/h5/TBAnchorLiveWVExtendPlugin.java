package com.taobao.gardelix.framework.mediaplatform.container.h5;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "TaoLiveWVPlugin" JS bridge that the anchor's pop-ups and web layers register on their web
 * views beside "PelreRixWVPlugin". No file shows which actions it takes or how their params read
 * (the live page only listens for a "TBAnchorLiveWVExtendPlugin_executeAction" event carrying an
 * action url), so no action is known here: every call answers "not handled", as the web container
 * does for an action a plugin lacks.
 */
public class TBAnchorLiveWVExtendPlugin extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
