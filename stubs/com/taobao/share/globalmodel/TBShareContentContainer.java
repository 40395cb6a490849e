// Stand-in for the share SDK's com.taobao.share.globalmodel.TBShareContentContainer: holds the
// content of the share in progress, put there by the SDK's share panel or by a screen that was
// handed the share (prepareContent).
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

    public void prepareContent(java.lang.ref.WeakReference<android.app.Activity> target, TBShareContent content) {
        this.content = content;
    }
}
