/*
 * Inflates a frame from a ViewStub and fits it between a given top margin and the chat bottom bar.
 * It renders the current video's landscape bundle inside a "weex" container obtained from
 * PelreRixContainerManager. A monitor event is recorded for each access and another when the
 * container can't be created. From construction until onDestroy it listens on EventBus2. A
 * full-screen event hides or shows the frame, and an add-item event forwards its map to the
 * container as "receivemessage".
 */
package com.taobao.taolive.room.ui.weex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.mediaplatform.container.weex.WeexContainer;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class WeexLiveFrame extends ViewComponent implements EventListener2 {
    /**
     * Null until onCreateView creates a container, so onEvent checks it before forwarding.
     */
    private WeexContainer mWeexContiner;
    /**
     * Top margin in pixels, applied to the inflated frame in onCreateView.
     */
    private int mTopMargin;
    private PelreRixContainerManager mContainerManager;
    /**
     * Event name under which maps from the add-item event are fired into the container.
     */
    public static final String sRECEIVEMESSAGE = "receivemessage";

    public WeexLiveFrame(Context context, boolean usePreLayout, int topMargin) {
        super(context, usePreLayout);
        mTopMargin = topMargin;
        mContainerManager = PelreRixContainerManager.getInstance();
        // The listener is registered at construction and removed only in onDestroy, so the
        // component keeps receiving events until it is destroyed.
        EventBus2.getInstance().addListener(this);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With no stub, nothing is inflated and no container is created.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_weexlive);
            mContainer = viewStub.inflate();

            ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.topMargin = mTopMargin;
                // The bottom margin equals the chat bottom bar height, so the frame ends above
                // that bar.
                marginLayoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.chat_bottom_bar_height);
            }
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            // Without video info or a bundle URL, the frame stays inflated but empty and no
            // monitor event is sent.
            if (videoInfo == null) {
                return;
            }
            if (videoInfo.weexBundleUrl == null) {
                return;
            }
            String url = videoInfo.weexBundleUrl.landscapeBundle;
            // One map serves both as the monitor payload and as the container parameters; the live
            // id is stored under both "feedId" and "feed_id".
            Map<String, String> params = new HashMap<>();
            params.put("feedId", videoInfo.liveId);
            params.put("feed_id", videoInfo.liveId);
            params.put("url", url);
            params.put("accessPoint", "weexLive");
            // trackInfo is the current time in milliseconds, as a decimal string.
            params.put("trackInfo", String.valueOf(System.currentTimeMillis()));
            params.put("action", "weex_access");
            params.put("success", "true");
            // The access is recorded as a success before the container has been created.
            TrackUtils.trackClick4Monitor("taoliveWeexContainer", params);

            mWeexContiner = (WeexContainer)mContainerManager.addContainer("weex", mContext, (ViewGroup) mContainer, params, null, "taoliveWeexContainer");
            if (mWeexContiner == null) {
                // On failure the same map is reused: action and success are overwritten and error
                // fields are added before it is tracked again, and no render is attempted.
                params.put("action", "weex_addweexview");
                params.put("success", "false");
                params.put("errorCode", "-2");
                params.put("errorMsg", "create container failed");
                TrackUtils.trackClick4Monitor("taoliveWeexContainer", params);
                return;
            }
            mWeexContiner.registerListener(new AbsContainer.IRenderListener() {
                @Override
                public void renderSuccess(View weexView) {
                    if (mContainer != null) {
                        // After a successful render the frame's background is set to transparent.
                        mContainer.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                @Override
                public void renderError(String error, String msg) {

                }
            });
            mWeexContiner.render(url);
        }
    }

    @Override
    public void onEvent(String eventName, Object arg) {
        if ("com.taobao.taolive.room.prelive_video_show_full_screen".equals(eventName)) {
            // Only Boolean arguments are acted on: true sets GONE, so the frame takes no layout
            // space, and false shows it again.
            if (arg != null && arg instanceof Boolean && mContainer != null) {
                if ((boolean)arg) {
                    mContainer.setVisibility(View.GONE);
                } else {
                    mContainer.setVisibility(View.VISIBLE);
                }
            }
        } else if("com.taobao.taolive.room.add_item_for_weex".equals(eventName)){
            // Map arguments are forwarded under "receivemessage"; they are ignored until the
            // container exists.
            if(arg != null && arg instanceof Map && mWeexContiner != null){
                mWeexContiner.fireEvent(sRECEIVEMESSAGE, (Map)arg);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // These names must match the strings compared in onEvent, or those events never arrive.
        return new String[]{"com.taobao.taolive.room.prelive_video_show_full_screen", "com.taobao.taolive.room.add_item_for_weex"};
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the event subscription made in the constructor.
        EventBus2.getInstance().removeListener(this);
    }
}
