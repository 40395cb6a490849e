package com.taobao.taopai.business.ut;

import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

/**
 * Unlike SendingTracker, every hit sent through sendHit here carries the current UT page name, and
 * event names are prefixed with this tracker's page. The no-argument constructor uses the Taopai
 * page name and spm-cnt.
 */
public class TaopaiPageTracker extends UtBizScene {

    public TaopaiPageTracker(String pageName, String spmcntInPage) {
        super(pageName, spmcntInPage);
    }

    public TaopaiPageTracker() {
        this("Page_Taopai", "a211st.12087539");
    }

    /**
     * 获取当前页面的名字
     *
     * @return 当前页面标识
     */
    protected String getCurrentPageName2() {
        return UTPageHitHelper.getInstance().getCurrentPageName();
    }

    /**
     * @param builder 在发送前会往builder中增加 currentPage 字段
     */
    protected final void sendHit(UTHitBuilders.UTHitBuilder builder) {
        // The page name is read at send time, so it reflects whatever page UT considers current
        // then, not necessarily this tracker's page.
        builder.setProperty("currentPage", getCurrentPageName2());
        tracker.send(builder.build());
    }

    protected void sendNamedHit(String eventName) {
        UTHitBuilders.UTHitBuilder builder = newEventBuilder(eventName);
        sendHit(builder);
    }

    @Override
    protected UTHitBuilders.UTHitBuilder newEventBuilder(String type) {
        // Example: page "Page_Taopai" with type "merge_video-begin" gives
        // "Page_Taopai_merge_video-begin" before the superclass builds the hit.
        return super.newEventBuilder(page + "_" + type);
    }
}
