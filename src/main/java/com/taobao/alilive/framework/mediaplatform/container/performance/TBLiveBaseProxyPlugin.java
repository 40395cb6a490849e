package com.taobao.alilive.framework.mediaplatform.container.performance;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "PelreRixBasePlugin" JS bridge that H5Container registers on each of its web views. The
 * plugin it stands for (the base plugin's actions, PelreRixWVPlugin in the tree) is not in the
 * build, so no action is known here: every call answers "not handled", as the web container does
 * for an action a plugin lacks. Its events still reach the page through WVStandardEventCenter.
 */
public class TBLiveBaseProxyPlugin extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
