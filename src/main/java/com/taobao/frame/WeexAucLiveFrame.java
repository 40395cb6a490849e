/*
 * Base for frames that render a Weex page by URL and relay messages into it. init creates a Weex
 * container through the shared container manager inside mContainer, inflating a fallback layout if
 * a subclass has not supplied one, reports the access to AppMonitor and starts rendering. show,
 * hide, fireEvent and onDestroy all delegate to that container and do nothing until one exists.
 */
package com.taobao.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.aliliveframework.frame.BaseFrame;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.alilive.aliliveframework.mediaplatform.container.weex.WeexContainer;
import com.taobao.alilive.aliliveframework.utils.JsonUtils;
import com.taobao.alilive.aliliveframework.utils.PelreRixGlobals;
import com.taobao.live4anchor.R;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * weex模板宿主
 */
public class WeexAucLiveFrame extends BaseFrame {
    /**
     * Container from the latest init; null before init or when the manager returns none.
     */
    private WeexContainer mWeexContiner;
    private PelreRixContainerManager mContainerManager;
    public final static String sRECEIVEMESSAGE = "receivemessage";


    /**
     * An empty or null URL leaves everything unchanged; otherwise the view is made visible before
     * rendering starts.
     */
    public void init(String activity) {
        if (!TextUtils.isEmpty(activity)) {
            mContainerManager = PelreRixContainerManager.getInstance();
            // Reuses a view supplied by onCreateView when present; the fallback is inflated with a
            // null root, so it is not attached to any view tree here.
            if (mContainer == null) {
                mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_auc_weexlive, null);
            }
            mContainer.setVisibility(View.VISIBLE);

            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            Map<String, String> utParams = new HashMap<>();
            // feedId falls back to "-1" without video info; trackInfo is the current time in
            // milliseconds.
            utParams.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
            utParams.put("url", activity);
            utParams.put("accessPoint", "weexLive");
            utParams.put("trackInfo", String.valueOf(System.currentTimeMillis()));

            //app监控tTaoloveWeexContainer
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(utParams));
            // The container is requested as type "weex" with mContainer cast to ViewGroup, so the
            // host layout must have a ViewGroup root; the result replaces any earlier reference.
            mWeexContiner = (WeexContainer) mContainerManager.addContainer("weex", mContext, (ViewGroup) mContainer, utParams, null);

            if (mWeexContiner != null) {
                mWeexContiner.registerListener(new AbsContainer.IRenderLisener() {
                    @Override
                    public void renderSuccess(View view) {
                        if (mContainer != null) {
                            // On success the background is set to 0, a fully transparent color
                            // int.
                            mContainer.setBackgroundColor(0);
                        }
                    }

                    @Override
                    public void renderError(String code) {

                    }
                });
                mWeexContiner.render(activity);
            } else {
                // Failure is reported with code "-2" and no render is attempted, leaving
                // mWeexContiner null.
                AppMonitor.Alarm.commitFail(
                    "taoliveWeexContainer",
                    "weex_addweexview", PlatformUtils.buildUTParams(utParams),
                    "-2", "create container failed"
                );
            }
        }
    }

    public void onCreateView(ViewStub weexStub) {

    }

    public WeexAucLiveFrame(Context context) {
        super(context, false);
    }

    /**
     * Converts the JSON string to a map and sends it as the PelreRixWeex.Event.message event;
     * without a container it does nothing.
     */
    protected void fireEvent(String data) {
        if (mWeexContiner != null) {
            mWeexContiner.fireEvent("PelreRixWeex.Event.message", JsonUtils.jsonToMap(data));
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
        // The Weex container is destroyed before the parent's own destroy runs.
        if (mWeexContiner != null) {
            mWeexContiner.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Returns the host view, which is null until onCreateView or a non-empty init provides one.
     */
    public View getView() {
        return mContainer;
    }
}
