// Stand-in for the share SDK's com.ut.share.business.ShareBusiness: opens the share panel. The
// panel (its targets, templates and the share server behind it) is not here: nothing is shown, so
// no target is picked and the listener is never told anything.
package com.ut.share.business;

import android.app.Activity;

public class ShareBusiness {
    private static final ShareBusiness INSTANCE = new ShareBusiness();

    public static ShareBusiness getInstance() {
        return INSTANCE;
    }

    public static void share(Activity activity, ShareContent content, ShareBusinessListener listener) {
    }
}
