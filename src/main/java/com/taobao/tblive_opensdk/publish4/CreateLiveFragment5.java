package com.taobao.tblive_opensdk.publish4;

import com.taobao.pelrerix_opensdk.publish4.BaseLiveFragment4;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;

/**
 * The create-live page of the anchor's push screen (PelreRixPushCenter4): its live tab, the top
 * page until the live starts. The push center makes it with its page token and itself as the
 * push control, and relays the camera and surface events to it while it is on top.
 */
public class CreateLiveFragment5 extends BaseLiveFragment4 {

    /** The push center's hit tag of its live tab (its TAG_LIVE). */
    private static final String HIT_TAG_LIVE = "tag_live";

    public static CreateLiveFragment5 newInstance(String token, LivePushControl callback) {
        CreateLiveFragment5 fragment = new CreateLiveFragment5();
        fragment.mToken = token;
        fragment.setOpenCallback(callback);
        return fragment;
    }

    @Override
    public int getTabId() {
        return R.id.rb_live;
    }

    @Override
    public String getTitle() {
        return "直播";
    }

    @Override
    public String getTrack() {
        return "live";
    }

    @Override
    public String getHitTag() {
        return HIT_TAG_LIVE;
    }
}
