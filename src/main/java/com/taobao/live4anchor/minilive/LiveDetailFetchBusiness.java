/*
 * Holds a cancel flag set through setCanceled, plus the page name constant used for mini live
 * tracking.
 */
package com.taobao.live4anchor.minilive;

public class LiveDetailFetchBusiness {
    private boolean isCanceled;
    public static final String UT_PAGE_NAME = "Page_MiniLive";

    public LiveDetailFetchBusiness() {
    }


    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

}
