/*
 * Hosts a container created by PelreRixContainerManager inside an inflated layout. init builds an
 * argument map, records a monitoring track, adds the container into the layout and renders the
 * URL. Render results clear the background on success and are passed to whichever listener is
 * registered at the time they arrive. show, hide and onDestroy delegate to the container and do
 * nothing on it until init has created one.
 */
package com.taobao.taolive.room.ui.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.alilive.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.room.utils.UriUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts a Weex or other container type created by PelreRixContainerManager in an inflated layout,
 * and forwards render results to a single registered listener.
 */
public class WeexAucLiveFrame extends ViewComponent {
    public static final String sRECEIVEMESSAGE = "receivemessage";
    /**
     * Null until init creates a container; every delegating method checks it first.
     */
    private AbsContainer mWeexContiner;
    /**
     * Set only by the ActivityInfo overload of init; getBizInfo returns it.
     */
    private LiveDetailMessinfoResponseData.ActivityInfo mBizInfo;
    private PelreRixContainerManager mContainerManager;
    private ITBLiveRenderListener mITBLiveWeexRenderListener;

    public void init(LiveDetailMessinfoResponseData.ActivityInfo activityInfo) {
        // A null activityInfo is ignored; otherwise its scriptUrl and type choose the URL and
        // container type.
        if (activityInfo == null) {
            return;
        }
        this.mBizInfo = activityInfo;
        init(mBizInfo.scriptUrl, mBizInfo.type);
    }

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener itbWeexRenderListener) {
        this.mITBLiveWeexRenderListener = itbWeexRenderListener;
    }

    public void init(String url) {
        // Uses weex as the default container type.
        init(url, "weex");
    }

    public void init(final String url, String type) {
        // A null or empty URL returns before any inflation, tracking or container creation.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String weexUrl = UriUtils.AddShareItemId(mContext, url);
        mContainerManager = PelreRixContainerManager.getInstance();
        // The layout is inflated once and kept, so later init calls pass the same root to
        // addContainer.
        if (mContainer == null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_auc_weexlive, null);
        }
        mContainer.setVisibility(View.VISIBLE);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        final Map<String, String> argMap = new HashMap<>();
        // Both feedId and feed_id carry the live id, or "-1" when there is no video info.
        argMap.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
        argMap.put("feed_id", videoInfo != null ? videoInfo.liveId : "-1");
        argMap.put("url", weexUrl);
        argMap.put("accessPoint", "weexLive");
        // The current time in milliseconds, sent as a string.
        argMap.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        argMap.put("action", "weex_access");
        argMap.put("success", "true");
        TrackUtils.trackClick4Monitor("taoliveWeexContainer", argMap);
        // The same argMap is tracked above and passed to the container; it is changed afterwards
        // only on the failure path.
        mWeexContiner = mContainerManager.addContainer(type, mContext, (ViewGroup) mContainer, argMap, null, "taoliveWeexContainer");
        if (mWeexContiner != null) {
            mWeexContiner.registerListener(new AbsContainer.IRenderListener() {
                @Override
                public void renderSuccess(View container) {
                    if (mContainer != null) {
                        mContainer.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (mITBLiveWeexRenderListener != null) {
                        // The listener receives the hosting layout, not the view passed to this
                        // callback.
                        mITBLiveWeexRenderListener.renderSuccess(mContainer);
                    }
                }

                @Override
                public void renderError(String code, String message) {
                    if (mITBLiveWeexRenderListener != null) {
                        mITBLiveWeexRenderListener.renderError(code, message);
                    }
                }
            });
            mWeexContiner.render(weexUrl);

        } else {
            // Overwrites action and success and adds the error fields, so this second track
            // differs from the first only in these keys.
            argMap.put("action", "weex_addweexview");
            argMap.put("success", "false");
            argMap.put("errorCode", "-2");
            argMap.put("errorMsg", "create container failed");
            TrackUtils.trackClick4Monitor("taoliveWeexContainer", argMap);
        }
    }

    @Override
    public void onCreateView(ViewStub stub) {
    }

    public WeexAucLiveFrame(Context context) {
        // This frame is always created as non-landscape.
        super(context, false);
    }

    /**
     * The JSON string is converted to a map and sent as a PelreRixWeex.Event.message event. This
     * does nothing until init has created a container.
     */
    public void fireEvent(String params) {
        if (mWeexContiner != null) {
            mWeexContiner.fireEvent("PelreRixWeex.Event.message", JsonUtils.jsonToMap(params));
        }
    }


    @Override
    public void show() {
        if (mWeexContiner != null) {
            mWeexContiner.show();
        }
    }

    @Override
    public void hide() {
        if (mWeexContiner != null) {
            mWeexContiner.hide();
        }
    }

    @Override
    public void onDestroy() {
        if (mWeexContiner != null) {
            mWeexContiner.onDestroy();
        }
        // The container is destroyed before the superclass teardown runs.
        super.onDestroy();
    }

    public LiveDetailMessinfoResponseData.ActivityInfo getBizInfo() {
        return mBizInfo;
    }

    public View getView() {
        return mContainer;
    }
}
