// Stand-in for the user-tracking SDK's page-hit helper (com.ut.mini.UTPageHitHelper): tracks no pages, so there is no current page name.
package com.ut.mini;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return null;
    }
}
