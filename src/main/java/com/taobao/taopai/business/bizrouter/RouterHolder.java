package com.taobao.taopai.business.bizrouter;

import android.app.Activity;

import com.taobao.taopai.business.bizrouter.grap.WorkflowController;

/**
 * Holds the one router of the current flow: made by the first page that asks, from that page's
 * intent, and attached to whichever page asks next; dropped when the flow is back at its entrance.
 */
public class RouterHolder {
    private static TaopaiRouter router;

    public static TaopaiRouter getRouter(Activity activity) {
        synchronized (RouterHolder.class) {
            if (router == null) {
                router = new WorkflowController(activity);
                router.handleIntent(activity.getIntent());
            }
            router.attach(activity);
            return router;
        }
    }

    public static void destroyRouter() {
        synchronized (RouterHolder.class) {
            if (router != null) {
                router.release();
                router = null;
            }
        }
    }

    /** No router drives the flow (none made yet, or dropped). */
    public static boolean canRelease() {
        return router == null;
    }
}
