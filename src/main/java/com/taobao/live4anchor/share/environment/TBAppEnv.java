package com.taobao.live4anchor.share.environment;

import com.taobao.pelrerix_opensdk.util.AppUtils;

/**
 * The app's environment as the share and AI modules read it: its channel id (ttid).
 */
public class TBAppEnv {
    private static final TBAppEnv INSTANCE = new TBAppEnv();

    public static TBAppEnv getInstance() {
        return INSTANCE;
    }

    private TBAppEnv() {
    }

    /** The channel id of this install, which carries the app version. */
    public String getTTID() {
        return AppUtils.getTTID();
    }
}
