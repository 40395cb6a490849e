/*
 * Inflates a bubble layout and, when the current room carries an H5 dynamic-render URL, hosts that
 * page in an H5 container created through the container manager. setupView takes the live id and
 * render data from the global video info, or, when there is none, from the first pre-live entry of
 * the fandom info. It then logs a monitor event and registers a render listener before starting
 * the URL load. The listener records success or failure on the container manager and broadcasts
 * the same load-finished event in both outcomes.
 */
package com.taobao.taolive.room.ui.fanslevel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.mediaplatform.container.h5.H5Container;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.pk.ToastUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class H5DynamicFrame extends ViewComponent {

    private H5Container mH5Container;

    public H5DynamicFrame(Context context) {
        super(context);
    }

    public H5DynamicFrame(Context context, boolean isLazy) {
        super(context, isLazy);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_fansrights_bubble);
            // mContainer must be set before setupView, because the H5 container is attached into
            // it as its parent ViewGroup.
            mContainer = viewStub.inflate();
            setupView();
        }
    }

    private void setupView() {
        // Both stay null unless a source supplies them; video info wins even when its render data
        // is empty, since the fandom branch is skipped whenever video info exists.
        VideoInfo.DynamicRender dynamicRender = null;
        String liveId = null;
        if (PelreRixGlobals.getVideoInfo() != null) {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            liveId = videoInfo.liveId;
            dynamicRender = videoInfo.dynamicRender;
        } else if (PelreRixGlobals.getFandomInfo() != null) { // fall back to the first pre-live entry of the fandom info
            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            if (fandomInfo.preLives != null && !fandomInfo.preLives.isEmpty()) {
                FandomPreLiveInfo fandomPreLiveInfo = fandomInfo.preLives.get(0);
                if (fandomPreLiveInfo != null) {
                    liveId = fandomPreLiveInfo.liveId;
                    dynamicRender = fandomPreLiveInfo.dynamicRender;
                }
            }
        }
        // Without a URL or live id nothing is created, so no monitor event is logged and no
        // load-finished event is ever broadcast.
        if (dynamicRender == null || TextUtils.isEmpty(dynamicRender.h5DynamicRenderUrl) || TextUtils.isEmpty(liveId)) {
            return;
        }
        String h5Url = dynamicRender.h5DynamicRenderUrl;

        Map<String, String> settings = new HashMap<>();
        // The live id goes in under both key spellings; the same map serves as container settings
        // and as the monitor payload.
        settings.put("feedId", liveId);
        settings.put("feed_id", liveId);
        settings.put("url", h5Url);
        settings.put("accessPoint", "DynamicRender");
        // trackInfo carries the current epoch milliseconds as a string.
        settings.put("trackInfo", String.valueOf(System.currentTimeMillis()));

        // monitor
        settings.put("action", "h5_access");
        settings.put("success", "true");
        TrackUtils.trackClick4Monitor("taoliveH5Container", settings);

        // A null result means no container was made, and then no listener is registered and
        // nothing renders.
        mH5Container = (H5Container) PelreRixContainerManager.getInstance().addContainer("h5", mContext, (ViewGroup) mContainer, settings, null, "taoliveH5Container");
        if (mH5Container != null) {
            // Both callbacks broadcast the same load-finished event, so listeners tell the outcome
            // apart through the container manager's dynamic-render flag.
            mH5Container.registerListener(new AbsContainer.IRenderListener() {
                @Override
                public void renderSuccess(View view) {
                    if (mContainer != null) {
                        // Color 0 is fully transparent, clearing the bubble background once the
                        // page has drawn.
                        mContainer.setBackgroundColor(0);
                    }
                    PelreRixContainerManager.getInstance().setDynamicRenderSucceed(true);
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_h5_load_finished");
                }

                @Override
                public void renderError(String errorCode, String msg) {
                    // On error the container is removed from the manager, though mH5Container
                    // still holds its reference.
                    PelreRixContainerManager.getInstance().removeContainer(mH5Container);
                    PelreRixContainerManager.getInstance().setDynamicRenderSucceed(false);
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_h5_load_finished");
                    if (AndroidUtils.isApkDebuggable()) {
                        ToastUtils.showToast(mContext, "errorCode :" + errorCode + "\nerrorMsg :" + msg);
                    }
                }
            });
            // Debuggable builds append a timestamp parameter so each load requests a distinct URL,
            // choosing & or ? by whether a query already exists: a?x=1 becomes a?x=1&t=<millis>,
            // while a becomes a?t=<millis>. The settings map keeps the unmodified URL.
            if (AndroidUtils.isApkDebuggable()) {
                if (h5Url.contains("?")) {
                    h5Url = h5Url + "&t=" + System.currentTimeMillis();
                } else {
                    h5Url = h5Url + "?t=" + System.currentTimeMillis();
                }
            }
            mH5Container.renderByUrl(h5Url);
        }
    }
}
