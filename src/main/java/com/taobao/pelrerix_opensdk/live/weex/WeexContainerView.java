/*
 * Shows a Weex or H5 container inside a layout that this component inflates. loadUrl builds that
 * layout once and records a "weex_access" monitor hit with feed id, url, access point and a
 * timestamp. It then asks ContainerManager to create or reuse a container and wires render
 * callbacks that hide the loading view. postMessage, show and hide are forwarded to the container
 * once it exists, and onDestroy asks the manager to remove it. Creation callbacks post the new
 * webview or Weex instance on EventCenter.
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
import com.valtebex.live.sdk.event.EventCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 承载Weex/H5容器的组件
 */
public class WeexContainerView extends BaseComponent2 {
    public static final String sRECEIVEMESSAGE = "receivemessage";
    /**
     * Stays null until loadUrl creates a container, and is null again when creation fails; every
     * forwarding method checks it first.
     */
    public BaseContainer2 container;
    private ContainerManager containerManager;

    private View loadingView;

    public void loadUrl(final String url, String containerType) {
        // A null or empty url returns before anything is inflated, logged or created.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        containerManager = ContainerManager.getInstance();
        // The layout and loading view are inflated only on the first call; later calls reuse them
        // and only make the root visible again.
        if (mContainer == null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_auclive_layout, null);
            loadingView = mContainer.findViewById(R.id.loading_view);
        }
        mContainer.setVisibility(View.VISIBLE);

        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        Map<String, String> containerParamMap = new HashMap<>();
        // Without current video info the feed id is "-1"; otherwise it is the live id.
        containerParamMap.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
        containerParamMap.put("url", url);
        containerParamMap.put("accessPoint", "weexLive");
        // trackInfo is the current time in milliseconds, written as a string.
        containerParamMap.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", MediaPlatformUtils.mapToString(containerParamMap));

        // A null or empty containerType falls back to "weex". The callbacks post events only for
        // non-null webviews or Weex instances.
        container = containerManager.createOrReuseContainer(TextUtils.isEmpty(containerType) ? "weex" : containerType, url, mContext, (ViewGroup) mContainer, containerParamMap, null, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView webview) {
                if (webview != null) {
                    EventCenter.getInstance().postEventWithData("gardelix_anchor_process_windvane", webview);
                }
            }

            @Override
            public void onWeexInstanceCreated(WXSDKInstance weexSDKInstance) {
                if (weexSDKInstance != null) {
                    EventCenter.getInstance().postEventWithData("gardelix_anchor_process_weex", weexSDKInstance);
                }
            }
        });

        // For an H5 container whose pre-render manager knows this url, the loading view is hidden
        // and the background cleared at once, without waiting for renderSuccess.
        if (container instanceof H5Container && ((H5Container)container).preRenderManager.isPreRenderUrl(url)) {
            loadingView.setVisibility(View.GONE);
            if (mContainer != null) {
                mContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        if (container != null) {
            // The listener is attached before updateRenderStatus is called on the same url.
            // Success clears the background and hides the loading view; an error hides it and
            // shows a failure toast.
            container.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View view) {
                    if (mContainer != null) {
                        mContainer.setBackgroundColor(Color.TRANSPARENT);
                    }
                    loadingView.setVisibility(View.GONE);


                }

                @Override
                public void renderError(String msg) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtils2.showCustomToast(mContext, "加载失败，请重试");
                }
            });
            container.updateRenderStatus(url);
        } else {
            // When creation fails, the failure is recorded with code "-2" and the loading view
            // stays as it was.
            AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", MediaPlatformUtils.mapToString(containerParamMap), "-2", "create container failed");
        }
    }

    public WeexContainerView(Context context) {
        super(context, false);
    }

    public void postMessage(String content, Map<String, Object> valueMap) {
        if (container != null) {
            container.onEventData(content, valueMap);
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    @Override
    public void show() {
        if (container != null) {
            container.show();
        }
    }

    @Override
    public void hide() {
        if (container != null) {
            container.hide();
        }
    }

    @Override
    public void onDestroy() {
        // containerManager is set only after loadUrl passes its url check; before that, destroy
        // skips removal and only runs the base cleanup.
        if (containerManager != null) {
            containerManager.removeContainer(container);
        }
        super.onDestroy();
    }

    @Override
    public View getView() {
        return mContainer;
    }
}
