/*
 * Shows a bottom-anchored popup that hosts an H5 page through the shared ContainerManager, with a
 * loading view covering the lower 60 percent of the screen until rendering finishes.
 * onCreateContentView must run before createComponent, because createComponent uses the inflated
 * content and loading views. createComponent creates an "h5" container inside the content view,
 * registers web and Weex plugins, and makes this object the render listener. renderSuccess or
 * renderError then hides the loading view, forwards to an optional registered listener and reports
 * a "webViewLoad" tracking event, which pairs with the "start" event sent by createComponent.
 * destroy removes the container from the manager, and fireEvent forwards events into it.
 */
package com.taobao.pelrerix_opensdk.live.h5;

import android.app.Activity;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.mediaplatform.ScreenUtils;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.MediaContainer;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultWVAlipay;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerBridge;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class H5GoodsPackagePopNew extends BaseGoodsPackagePopupWindow implements BaseContainer2.RenderListener {

    private ContainerManager mContainerManager;
    private BaseContainer2 mAbsContiner;
    private WeexRenderListener mITBLiveWeexRenderListener;
    private String mPageName;
    private String mToken;
    private String mUrl;
    /**
     * mUrl cut at its last "?", computed in createComponent and sent with every tracking event.
     */
    private String mUrlWithoutQuery;
    private String mLiveId;
    /**
     * Set just after the container is created; renderSuccess subtracts it to report renderTime in
     * milliseconds.
     */
    private long mStartLoadTime;
    private View mLoadingView;
    private ViewGroup mContentView;
    private View mLoadingContainer;
    /**
     * Pixel height of the loading container, 0.6 of the screen height, set in onCreateContentView
     * and reused by getMargins.
     */
    private int mContainerHeight;
    private int mHeight;

    public H5GoodsPackagePopNew(Activity context) {
        super(context);
    }

    public H5GoodsPackagePopNew(Activity context, int themeResId, boolean initializeGoodsPackage) {
        super(context, themeResId, initializeGoodsPackage);
    }

    public H5GoodsPackagePopNew(Activity ac, int height) {
        super(ac);
        mHeight = height;
    }

    /**
     * Optional listener that receives renderSuccess and renderError before this popup updates its
     * own views; null means no forwarding.
     */
    public void registerITBLiveWeexRenderListener(WeexRenderListener listener) {
        mITBLiveWeexRenderListener = listener;
    }

    @Override
    public void showPackage() {
        // The popup window is shown before its container; any exception is printed and not
        // rethrown.
        try {
            show();
            if (mAbsContiner != null) {
                mAbsContiner.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInvisible() {
        // Hides only the container; the popup window itself stays as it is.
        if (mAbsContiner != null) {
            mAbsContiner.hide();
        }
    }

    /**
     * 创建组件
     * @param url             页面 url；
     * @param propertyParams  读取 "Page_name" 与 "Page_token" 用于埋点
     */
    public void createComponent(String url, boolean initContainer, Map<String, String> propertyParams) {
        // Returns with no state change when there is no context or the url is empty.
        if (null == mContext) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        //获取交互sdk 单例容器
        mContainerManager = ContainerManager.getInstance();

        // mContentView is set only by onCreateContentView, so that must have run before this call.
        mContentView.setVisibility(View.VISIBLE);
        //创建web 容器
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        Map<String, String> spmMap = new HashMap<>();
        // "-1" is reported as the live id when LiveDataHolder has no video info.
        mLiveId = videoInfo == null ? "-1" : videoInfo.liveId;
        spmMap.put("feedId", mLiveId);
        spmMap.put("url", mUrl);
        spmMap.put("accessPoint", "weexLive");
        //埋点
        long end = System.currentTimeMillis();
        spmMap.put("trackInfo", String.valueOf(end));

        // With null propertyParams the previous page name and token are kept, which are null on a
        // first call.
        if (propertyParams != null) {
            mPageName = propertyParams.get("Page_name");
            mToken = propertyParams.get("Page_token");
        }
        Map<String, String> size = new HashMap<>();
        // The container takes its geometry as strings; the height of 0.6 matches the 0.6
        // screen-height loading container built in onCreateContentView.
        size.put("x", "0");
        size.put("y", "-0.6");
        size.put("width", "1");
        size.put("height", "0.6");
        size.put("modal", "yes");
        size.put("scrollEnabled", "no");

        // The callbacks below run when the container builds its web view or Weex instance, and
        // register plugins only while ExtendsCompat.isNotAnchor() returns true.
        mAbsContiner = mContainerManager.createOrReuseContainer("h5", mUrl, mContext,
                mContentView,
                spmMap,
                size, new H5ContainerCallback() {
                    @Override
                    public void onWebViewCreated(WVUCWebView wvWebView) {
                        if (ExtendsCompat.isNotAnchor()) {
                            //注册H5容器自定义插件
                            WVPluginManager.registerLocalPlugin(wvWebView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                            WVPluginManager.registerLocalPlugin(wvWebView, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                            //注册支付宝支付插件
                            WVPluginManager.registerLocalPlugin(wvWebView, "WVAliPay", DefaultWVAlipay.class);
                        }
                    }

                    @Override
                    public void onWeexInstanceCreated(WXSDKInstance instance) {
                        if (ExtendsCompat.isNotAnchor()) {
                            if (instance != null) {
                                // One bridge is made per Weex instance and captured by the
                                // intercept below.
                                final WeexContainerBridge weexContainerBridge = new WeexContainerBridge(instance);
                                // Weex calls to the "pelrerix" module are sent to
                                // WeexContainerBridge, and its result is returned to the Weex
                                // instance.
                                instance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                                    @Override
                                    public WXSDKInstance.f a(String bizName, String method, JSONArray arguments, JSONObject options) {
                                        return weexContainerBridge.handleJsCall(method, arguments, options);
                                    }
                                });
                            }
                        }
                    }
                });
        // Taken after container creation, so renderTime measures from here to renderSuccess.
        mStartLoadTime = System.currentTimeMillis();
        //设置需要加载的url
        mAbsContiner.updateRenderStatus(mUrl);
        //设置渲染监听
        mAbsContiner.setRenderListener(this);
        // The cast requires the "h5" container to be an H5Container; for a pre-rendered url the
        // loading view is hidden at once and the background cleared before any render callback.
        if (((H5Container) mAbsContiner).preRenderManager.isPreRenderUrl(mUrl)) {
            mLoadingView.setVisibility(View.GONE);
            if (mContentView != null) {
                mContentView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("url", mUrl);
        map.put("liveId", mLiveId);
        map.put("renderType", "h5");
        map.put("status", "start");
        try {
            // For "page?x=1" lastIndexOf gives 4, giving "page"; a url with no "?" or with "?"
            // only at index 0 is kept whole.
            mUrlWithoutQuery = mUrl.lastIndexOf("?") > 0 ?
                    mUrl.substring(0, mUrl.lastIndexOf("?")) : mUrl;
            map.put("urlWithoutQuery", mUrlWithoutQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //移除监听
        mAbsContiner.setRemoveListener(() -> {
            try {
                dismiss();
            } catch (Exception e) {
                // ignore
            }
        });

        // The start, success and failure events share code 2101 and name "webViewLoad" and differ
        // by the "status" entry.
        UTTracker.sendCustomEvent(mPageName, 2101, "webViewLoad",
                mToken, mLiveId, map);
    }


    @Override
    public View onCreateContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the loading container's layout params are set explicitly
        // below.
        mContentView = (ViewGroup) inflater.inflate(R.layout.taolive_h5_goods_package_popupwindow, null);
        mLoadingView = mContentView.findViewById(R.id.loading_view);
        mLoadingContainer = mContentView.findViewById(R.id.loading_parent_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For a 2000 px screen this gives 1200 px, bottom-aligned inside the full-height window.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.6F);
        layoutParams.gravity = Gravity.BOTTOM;
        mLoadingContainer.setLayoutParams(layoutParams);
        mContainerHeight = layoutParams.height;
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics outMetrics) {
        // The window spans the full screen height and the width from outMetrics; only the bottom
        // 60 percent is covered by the loading container.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = AndroidUtils.getScreenHeight(mContext);
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = outMetrics.widthPixels;
        return attributes;
    }


    @Override
    public void renderSuccess(View view) {
        // The external listener is notified before the loading view is hidden.
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
        if (mContentView != null) {
            mContentView.setBackgroundColor(Color.TRANSPARENT);
        }
        mLoadingView.setVisibility(View.GONE);

        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("url", mUrl);
        map.put("liveId", mLiveId);
        map.put("renderType", "h5");
        map.put("status", "succeed");
        // For a start at 1000 ms and success at 1850 ms this reports "850".
        map.put("renderTime", (System.currentTimeMillis() - mStartLoadTime) + "");
        map.put("urlWithoutQuery", mUrlWithoutQuery);

        UTTracker.sendCustomEvent(mPageName, 2101, "webViewLoad",
                mToken, mLiveId, map);
    }

    @Override
    public void renderError(String msg) {
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(msg);
        }
        if (mContentView != null) {
            mContentView.setBackgroundColor(Color.TRANSPARENT);
        }
        mLoadingView.setVisibility(View.GONE);
        // Shows a toast telling the user the load failed and to retry.
        ToastUtils2.showToast(getContext(), "加载失败，请重试");

        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("url", mUrl);
        map.put("liveId", mLiveId);
        map.put("renderType", "h5");
        map.put("status", "failed");
        map.put("errorMsg", msg);
        map.put("urlWithoutQuery", mUrlWithoutQuery);
        // Unlike the success event, the failure map also carries the page name and token.
        map.put("pageName", mPageName);
        map.put("token", mToken);

        UTTracker.sendCustomEvent(mPageName, 2101, "webViewLoad",
                mToken, mLiveId, map);
    }

    @Override
    public void destroy() {
        // The manager exists only after createComponent, so a popup that never loaded skips
        // container removal; the listener is cleared so no later render callback reaches it.
        super.destroy();
        if (mContainerManager != null) {
            mContainerManager.removeContainer(mAbsContiner);
        }
        mITBLiveWeexRenderListener = null;
    }

    @Override
    public void fireEvent(String type, Map<String, Object> payload) {
        if (mAbsContiner != null) {
            mAbsContiner.onEventData(type, payload);
        }
    }

    @Override
    public MediaContainer.Margins getMargins() {
        // The fourth value adds 32 px to the container height; for a 1200 px container it is 1232.
        return new MediaContainer.Margins(0, 0, 16, mContainerHeight + 32);
    }

    /**
     * Adding a product has no effect in this popup.
     */
    @Override
    public void addProduct(LiveItem liveItem) {

    }
}
