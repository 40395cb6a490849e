// Stand-in for the share SDK's com.taobao.share.globalmodel.TBShareContentContainer: holds the
// content of the share in progress. The SDK's share panel puts it there; no panel stands here, so
// there is none.
package com.taobao.share.globalmodel;

public class TBShareContentContainer {
    private static final TBShareContentContainer INSTANCE = new TBShareContentContainer();

    private TBShareContent content;

    public static TBShareContentContainer getInstance() {
        return INSTANCE;
    }

    public TBShareContent getContent() {
        return content;
    }
}
