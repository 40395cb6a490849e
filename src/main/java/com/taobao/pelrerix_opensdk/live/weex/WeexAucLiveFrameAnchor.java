/*
 * Anchor-side frame that hosts a Weex or H5 container inside an inflated layout with a loading
 * view. init builds tracking parameters, reports an access metric, creates or reuses a container
 * through ContainerManager, forwards the created web view or Weex instance as events, and hides
 * the loading view on render success, on error or when the URL was pre-rendered. show, hide and
 * fireEvent delegate to the container, and onDestroy removes it from the manager. Until init runs
 * with a non-empty URL these methods do nothing.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.mediaplatform.PlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 主播端拍卖weex
 */
public class WeexAucLiveFrameAnchor extends AnchorBaseFrame {

    /**
     * Null until init creates a container, and it stays null if creation fails; every delegating
     * method checks for null.
     */
    public BaseContainer2 mAbsContiner;

    public static final String sRECEIVEMESSAGE="receivemessage";

    private ContainerManager mContainerManager;

    private View mLoadingView;

    public WeexAucLiveFrameAnchor(Context context) {
        super(context, false);
    }

    public void init(String url, String encode) {
        // An empty URL returns early and leaves mContainerManager null, so onDestroy then skips
        // removal.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mContainerManager = ContainerManager.getInstance();
        // The layout is inflated once; a repeated init reuses the same view and loading view and
        // asks the manager for a container again.
        if (mContainer == null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_auclive_layout, null);
            mLoadingView = mContainer.findViewById(R.id.loading_view);
        }
        mContainer.setVisibility(View.VISIBLE);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        Map<String, String> params = new HashMap<>();
        // feedId is "-1" when no video info is available.
        params.put("feedId", videoInfo==null?"-1":videoInfo.liveId);
        params.put("url", url);
        params.put("accessPoint", "weexLive");
        // trackInfo is the current time in milliseconds.
        params.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(params));
        // An empty encode falls back to the "weex" container type.
        mAbsContiner = mContainerManager.createOrReuseContainer(TextUtils.isEmpty(encode)?"weex":encode, url, mContext, (ViewGroup)mContainer, params, null, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView webView) {
                if (webView!=null){
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_process_windvane",webView);
                }
            }

            @Override
            public void onWeexInstanceCreated(WXSDKInstance instance) {
                if (instance!=null){
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_process_weex",instance);
                }
            }
        });

        // For a pre-rendered URL the content is already there, so the loading view is hidden and
        // the background made transparent at once, without waiting for the render callback.
        if (mAbsContiner instanceof H5Container && ((H5Container)mAbsContiner).preRenderManager.isPreRenderUrl(url)) {
            mLoadingView.setVisibility(View.GONE);
            if (mContainer != null) {
                mContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        if (mAbsContiner != null) {
            mAbsContiner.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View view) {
                    if (mContainer != null) {
                        mContainer.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // mLoadingView was set at the first inflation, which precedes any container,
                    // so it is non-null here.
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void renderError(String msg) {
                    // On error the loading view is hidden and a toast is shown, but the layout's
                    // background is left unchanged.
                    mLoadingView.setVisibility(View.GONE);
                    ToastUtils.showTextToast(mContext, "加载失败，请重试");
                }
            });
            mAbsContiner.updateRenderStatus(url);
        } else {
            // Container creation failure is reported with code "-2".
            AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils.buildUTParams(params), "-2", "create container failed");
        }
    }




    /**
     * 调用weex component fireEvent
     *
     * @param eventType
     * @param params
     */
    public void fireEvent(String eventType, Map<String, Object> params) {
        // Events are dropped when no container exists.
        if (mAbsContiner != null) {
            mAbsContiner.onEventData(eventType, params);
        }
    }


    /**
     * Left empty because the view is built in init rather than from the stub.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {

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
        // The container is removed before the base teardown runs; this is skipped if init never
        // got past its URL check.
        if (mContainerManager != null) {
            mContainerManager.removeContainer(mAbsContiner);
        }
        super.onDestroy();
    }

    @Override
    public View getView() {
        // Returns null before the first successful init.
        return mContainer;
    }
}
