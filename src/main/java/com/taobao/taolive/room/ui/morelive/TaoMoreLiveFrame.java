/*
 * Hosts a view owned by a more-live engine and reports a show event to tracking. On construction
 * it takes the engine's view as its container, detaches it from any previous parent and shows it.
 * pageShow passes visibility on to the engine. onDestroy releases only this frame's reference to
 * the engine.
 */
package com.taobao.taolive.room.ui.morelive;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;

public class TaoMoreLiveFrame extends ViewComponent {
    private TaoMoreLiveEngine mTaoMoreLiveEngine;

    public TaoMoreLiveFrame(Context context, boolean isFullScreen) {
        super(context, isFullScreen);
        init();
    }

    private void init() {
        mTaoMoreLiveEngine = TaoMoreLiveEngine.getInstance(mContext);
        // The container is the engine's own view object, so frames created from the same engine
        // share one view.
        mContainer = mTaoMoreLiveEngine.getView();

        // The shared engine view may still be attached to a previous parent
        if (mContainer != null && mContainer.getParent() != null) {
            ViewGroup parent = (ViewGroup) mContainer.getParent();
            parent.removeView(mContainer);
        }
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }

    public void pageShow(boolean isShow) {
        if (mTaoMoreLiveEngine != null) {
            mTaoMoreLiveEngine.pageShow(isShow);
        }
        // Tracking runs on every show call, even when the engine is already null, and never on
        // hide.
        if (isShow) {
            trackMoreLiveShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine and its view are left as they are.
        mTaoMoreLiveEngine = null;
    }

    public void trackMoreLiveShow() {
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", PelreRixGlobals.getSpm());
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without video info, only spm is sent.
        if (videoInfo != null) {
            params.put("roomstatus", videoInfo.roomStatus);
            params.put("livestatus", String.valueOf(videoInfo.status));
            params.put("item_id", String.valueOf(videoInfo.itemid));
        }
        TrackUtils.trackShow("morelive_show", params);
    }
}
