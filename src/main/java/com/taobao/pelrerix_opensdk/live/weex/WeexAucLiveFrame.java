/*
 * Hosts a web-rendered container inside a live frame: init inflates a layout with a loading view,
 * creates a container for the given URL and type, and hides the loading view once rendering
 * succeeds or fails. The other methods forward events, visibility and destruction to that
 * container and do nothing until init has created one.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.mediaplatform.PlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.pelrerix_opensdk.R;

import com.taobao.pelrerix_opensdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexAucLiveFrame extends BaseFrame {

    /**
     * Null until init creates a container; each forwarding method checks it first.
     */
    public BaseContainer2 mAbsContiner;

    private ContainerManager mContainerManager;

    private View mLoadingView;

    public static final String sRECEIVEMESSAGE = "receivemessage";

    public WeexAucLiveFrame(Context context) {
        super(context, false);
    }

    public void init(String url, String type) {
        // An empty url returns before anything is created or reported.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mContainerManager = ContainerManager.getInstance();
        // The layout is inflated only on the first call and reused by later ones.
        if (mContainer == null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_auclive_layout, null);
            mLoadingView = mContainer.findViewById(R.id.loading_view);
        }
        mContainer.setVisibility(View.VISIBLE);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        Map<String, String> utparam = new HashMap<>();
        // feedId falls back to -1 when no video info is available; trackInfo is the current time
        // in milliseconds.
        utparam.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
        utparam.put("url", url);
        utparam.put("accessPoint", "weexLive");
        utparam.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        // Access success is reported before the container is created; a null container also
        // reports failure code -2 below.
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(utparam));
        // An empty type selects the weex container, with the inflated layout as its parent.
        mAbsContiner = mContainerManager.createContainer(TextUtils.isEmpty(type) ? "weex" : type, mContext, (ViewGroup) mContainer, utparam, null);
        if (mAbsContiner != null) {
            mAbsContiner.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View view) {
                    if (mContainer != null) {
                        // On success the frame background becomes fully transparent so only the
                        // rendered content shows.
                        mContainer.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void renderError(String errorMsg) {
                    mLoadingView.setVisibility(View.GONE);
                    ToastUtils.showTextToast(mContext, "加载失败，请重试");
                }
            });
            // Rendering is started only after the listener is set, so both outcomes reach it.
            mAbsContiner.updateRenderStatus(url);
        } else {
            AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils.buildUTParams(utparam), "-2", "create container failed");
        }

    }

    public void fireEvent(String key, Map<String, Object> data) {
        if (mAbsContiner != null) {
            mAbsContiner.onEventData(key, data);
        }
    }

    @Override
    public void show() {
        if (mAbsContiner != null) {
            mAbsContiner.show();
        }
    }

    @Override
    public void hide() {
        if (mAbsContiner != null) {
            mAbsContiner.hide();
        }
    }

    @Override
    public void onDestroy() {
        // The container is destroyed before the base frame tears itself down.
        if (mAbsContiner != null) {
            mAbsContiner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateView(ViewStub container) {

    }

    @Override
    public View getView() {
        // Returns the layout inflated by init, which also parents the container.
        return mContainer;
    }

}
