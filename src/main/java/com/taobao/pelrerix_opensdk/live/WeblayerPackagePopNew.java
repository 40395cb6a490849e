/*
 * Shows a web or Weex page inside a popup pinned to the bottom of the screen, spanning the full
 * display width and the visible height of a host view. createComponent needs onCreateContentView
 * to have run first so that mContentView exists. It asks the shared ContainerManager for a
 * container, places a sized placeholder over it and sends a "start" load event. The container's
 * render callbacks later remove the placeholder and report either success with the elapsed time or
 * failure. show, onInvisible, fireEvent and destroy pass visibility, events and teardown on to
 * that container once it exists, and the URL, live id, page name, token and start time are kept in
 * fields so the asynchronous callbacks report against the same values.
 */
package com.taobao.pelrerix_opensdk.live;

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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.data.ViewUtils;
import com.taobao.gardelix.framework.mediaplatform.ScreenUtils;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.RemoveListener;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.login4android.Login;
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

public class WeblayerPackagePopNew extends BaseGoodsPackagePopupWindow {

    private ViewGroup mContentView;
    private View mLoadingContainer;
    /**
     * Container obtained in createComponent; it stays null until then, which is why show,
     * onInvisible, fireEvent and destroy all check before using it.
     */
    private BaseContainer2 mAbsContiner;
    /**
     * Host view looked up in the Activity by onCreateLayoutParams; its visible height sizes both
     * the popup window and the placeholder's fractional values.
     */
    private View mCalView;
    private View mLoadingView;
    private ContainerManager mContainerManager;
    private String mUrl;
    private String mLiveId;
    private String mPageName;
    private int mHeight;
    /**
     * Set just before rendering starts, so renderSuccess can report renderTime as the elapsed
     * milliseconds.
     */
    private long mStartLoadTime;
    /**
     * mUrl cut at its last '?', sent with every load event so events for one page share a value
     * whatever the query.
     */
    private String mUrlWithoutQuery;
    private String mToken;

    public WeblayerPackagePopNew(Activity context) {
        super(context);
    }

    public WeblayerPackagePopNew(Activity context, int height, boolean isSimple) {
        super(context, height, isSimple);
    }

    @Override
    public void show() {
        try {
            // Any exception from the window or the container is printed rather than passed to the
            // caller.
            super.show();
            if (null != mAbsContiner) {
                mAbsContiner.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showPackage() {
        show();
    }

    @Override
    public void addProduct(LiveItem liveItem) {

    }

    @Override
    public void onInvisible() {
        // Only hides the container; it stays registered in the ContainerManager until destroy.
        if (null != mAbsContiner) {
            mAbsContiner.hide();
        }
    }

    public void createComponent(Map<String, String> extraData) {
        if (mContext == null) {
            return;
        }
        mUrl = extraData.get("url");
        // A missing or empty url ends setup here with no container and no manager, so later show,
        // fireEvent and destroy skip all container work.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (extraData != null) {
            mPageName = extraData.get("Page_name");
            mToken = extraData.get("Page_token");
        }
        String renderType = extraData.get("renderType");
        mContainerManager = ContainerManager.getInstance();
        // mContentView is set by onCreateContentView, so that must have run before this call.
        mContentView.setVisibility(View.VISIBLE);
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        // Falls back to "-1" when no video info is held; this id goes only into the container
        // props as feedId.
        String liveId = "-1";
        Map<String, String> props = new HashMap<>();
        if (videoInfo != null) {
            liveId = videoInfo.liveId;
        }
        mLiveId = liveId;
        props.put("feedId", liveId);
        props.put("url", mUrl);
        // trackInfo carries the creation time in milliseconds as a string.
        props.put("trackInfo", String.valueOf(System.currentTimeMillis()));

        // The container renders into mContentView; the callback runs when its Weex instance or
        // WebView is made, so the bridges are attached per instance.
        mAbsContiner = mContainerManager.createOrReuseContainer(renderType, mUrl, mContext, mContentView, props, extraData, new H5ContainerCallback() {
            @Override
            public void onWeexInstanceCreated(WXSDKInstance instance) {
                // The "pelrerix" module calls from Weex and the WindVane plugins below are hooked up
                // only when ExtendsCompat.isNotAnchor() is true.
                if (ExtendsCompat.isNotAnchor() && instance != null) {
                    WeexContainerBridge bridge = new WeexContainerBridge(instance);
                    // Every call to the "pelrerix" module from the Weex page goes to the bridge;
                    // the method name is not passed on, only callback, args and options.
                    instance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                        @Override
                        public WXSDKInstance.f a(String method, String callback, JSONArray args, JSONObject options) {
                            return bridge.handleJsCall(callback, args, options);
                        }
                    });
                }
            }

            @Override
            public void onWebViewCreated(WVUCWebView webview) {
                if (ExtendsCompat.isNotAnchor()) {
                    // Registered on this WebView only, so these plugins are reachable just from
                    // this container's page.
                    WVPluginManager.registerLocalPlugin(webview, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                    WVPluginManager.registerLocalPlugin(webview, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                    WVPluginManager.registerLocalPlugin(webview, "WVAliPay", DefaultWVAlipay.class);
                }
            }
        });
        // From here mLiveId and mPageName hold the extraData "liveId" and "pageName" values, null
        // if absent, and every tracking event uses them rather than the video info id or
        // "Page_name".
        mLiveId = extraData.get("liveId");
        mPageName = extraData.get("pageName");
        mStartLoadTime = System.currentTimeMillis();
        mAbsContiner.updateRenderStatus(mUrl);
        HashMap<String, String> args = new HashMap<>();
        args.put("account_id", Login.getUserId());
        args.put("url", mUrl);
        args.put("liveId", mLiveId);
        args.put("renderType", renderType);
        args.put("status", "start");
        try {
            // Example: "a/b?x=1" becomes "a/b"; a URL with no '?' or with '?' only at index 0 is
            // kept whole.
            mUrlWithoutQuery = mUrl.lastIndexOf("?") > 0 ? mUrl.substring(0, mUrl.lastIndexOf("?")) : mUrl;
            args.put("urlWithoutQuery", mUrlWithoutQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the container reports its removal, this popup is dismissed; any exception from
        // dismiss is ignored.
        mAbsContiner.setRemoveListener((RemoveListener) new RemoveListener() {
            @Override
            public void onRemove() {
                try {
                    WeblayerPackagePopNew.this.dismiss();
                } catch (Exception e) {

                }
            }
        });

        // Runs after the container exists because it attaches the render listener that sends the
        // later success or failure event.
        addLoadingView(extraData, mAbsContiner);
        UTTracker.sendCustomEvent(mPageName, 2101, "webViewLoad", mToken, mLiveId, args);
    }

    /**
     * Places a default placeholder in the container's root layout at the box given by the x, y,
     * width and height params, then attaches the render listener that removes it. Any exception,
     * such as parseFloat failing on a non-numeric param, is printed and leaves neither placeholder
     * nor listener.
     */
    private void addLoadingView(Map<String, String> params, BaseContainer2 AbsContiner) {
        try {
            View view = ((Activity) AbsContiner.getContext()).getLayoutInflater().inflate(R.layout.frame_weblayer_default_layout, null);
            view.setBackgroundResource(com.taobao.gardelix.framework.R.drawable.taolive_base_weblayer_default_bg);
            float nativeWidth = params.get("x") != null && !TextUtils.isEmpty(params.get("x")) ? Float.parseFloat(params.get("x")) : 0.0f;
            // A missing y defaults to nine sixteenths of the screen height above the bottom edge,
            // e.g. 1920 gives -1080, which later becomes a top margin by adding the visible
            // height.
            float nativeHeight = params.get("y") != null && !TextUtils.isEmpty(params.get("y")) ? Float.parseFloat(params.get("y")) : -(ScreenUtils.getScreenHeight(AbsContiner.getContext()) * 9 / 16);
            float nativeWidthIns = params.get("width") != null && !TextUtils.isEmpty(params.get("width")) ? Float.parseFloat(params.get("width")) : ScreenUtils.getScreenWidth(AbsContiner.getContext());
            float nativeHeightIns = params.get("height") != null && !TextUtils.isEmpty(params.get("height")) ? Float.parseFloat(params.get("height")) : ScreenUtils.getScreenHeight(AbsContiner.getContext()) * 9 / 16;
            int visibleHeight = ViewUtils.getVisibleHeight(mContext, mCalView);
            int visibleWidth = ViewUtils.getScreenWidth(mContext);
            // Values with a magnitude below 1.1 are fractions of the available size
            if (Math.abs(nativeWidth) - 1 < 0.1) {
                nativeWidth = Math.round(nativeWidth * visibleWidth);
            }
            if (Math.abs(nativeHeight) - 1 < 0.1) {
                nativeHeight = Math.round(nativeHeight * visibleHeight);
            }

            if (Math.abs(nativeWidthIns) - 1 < 0.1) {
                // A negative fractional size becomes -1, the MATCH_PARENT value; e.g. width "-1"
                // scales to -1080 and is then replaced by -1, so the view fills its parent.
                nativeWidthIns = Math.round(nativeWidthIns * visibleWidth) < 0 ? -1 : Math.round(nativeWidthIns * visibleWidth);
            }

            if (Math.abs(nativeHeightIns) - 1 < 0.1) {
                nativeHeightIns = Math.round(nativeHeightIns * visibleHeight) < 0 ? -1 : Math.round(nativeHeightIns * visibleHeight);
            }
            // Negative offsets are measured from the right / bottom edge
            nativeWidth = nativeWidth < 0 ? nativeWidth + visibleWidth : nativeWidth;
            // Example: y "-0.5" with visible height 2000 scales to -1000, then becomes 1000 here
            // as the top margin.
            nativeHeight = nativeHeight < 0 ? nativeHeight + visibleHeight : nativeHeight;
            // Sizes and offsets are truncated to int; the offsets become left and top margins
            // inside the root layout.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams((int) nativeWidthIns, (int) nativeHeightIns);
            layoutParams.leftMargin = (int) nativeWidth;
            layoutParams.topMargin = (int) nativeHeight;
            ((ViewGroup) AbsContiner.getRootLayout()).addView(view, layoutParams);
            AbsContiner.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View renderedView) {
                    // After a successful render the placeholder stays one more second before it is
                    // removed.
                    AbsContiner.getRootLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeLoadingView(AbsContiner, view);
                        }
                    }, 1000);
                    mLoadingView.setVisibility(View.GONE);
                    if (mContentView != null) {
                        // Clearing the content background lets the rendered page show through.
                        mContentView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("account_id", Login.getUserId());
                    params.put("url", mUrl);
                    params.put("liveId", mLiveId);
                    // Both result events report renderType as "h5", while the start event carries
                    // the requested renderType.
                    params.put("renderType", "h5");
                    params.put("status", "succeed");
                    // Elapsed milliseconds since mStartLoadTime, which createComponent sets just
                    // before updateRenderStatus.
                    params.put("renderTime", "" + (System.currentTimeMillis() - mStartLoadTime));
                    params.put("urlWithoutQuery", mUrlWithoutQuery);
                    UTTracker.sendCustomEvent(mPageName, 2101, "webViewLoad", mToken, mLiveId, params);
                }

                // Failure removes the placeholder at once with no delay, hides the loading view
                // and shows a retry toast. It also sends a failed event that carries the error
                // text, page name and token.
                @Override
                public void renderError(String error) {
                    ((ViewGroup) AbsContiner.getRootLayout()).removeView(view);
                    mLoadingView.setVisibility(View.GONE);
                    ToastUtils2.showCustomToast(getContext(), "加载失败，请重试");
                    Map<String, String> params = new HashMap<>();
                    params.put("account_id", Login.getUserId());
                    params.put("url", mUrl);
                    params.put("liveId", mLiveId);
                    params.put("renderType", "h5");
                    params.put("status", "failed");
                    params.put("errorMsg", error);
                    params.put("urlWithoutQuery", mUrlWithoutQuery);
                    params.put("pageName", mPageName);
                    params.put("token", mToken);
                    UTTracker.sendCustomEvent(mPageName, 2101, "webViewLoad", mToken, mLiveId, params);
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void removeLoadingView(BaseContainer2 AbsContiner, View view) {
        ((ViewGroup) AbsContiner.getRootLayout()).removeView(view);
    }

    @Override
    public View onCreateContentView() {
        // Inflated without a parent; the loading view starts hidden until a render result arrives.
        mContentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.taolive_h5_goods_package_popupwindow, null);
        mLoadingView = mContentView.findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.GONE);
        mLoadingContainer = mContentView.findViewById(R.id.loading_parent_view);
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        WindowManager.LayoutParams popParams = getWindow().getAttributes();
        int cookedHeight = 0;
        // Looked up once and cached; addLoadingView also measures the visible height with it.
        if (mCalView == null) {
            mCalView = ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout);
        }
        cookedHeight = ViewUtils.getVisibleHeight(mContext, mCalView);

        // The popup is as tall as the host view's visible height, pinned to the bottom and as wide
        // as the display.
        popParams.height = cookedHeight;
        popParams.gravity = Gravity.BOTTOM;
        popParams.width = displayMetrics.widthPixels;

        return popParams;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The container is removed from the shared manager only if createComponent got as far as
        // fetching the manager.
        if (null != mContainerManager) {
            mContainerManager.removeContainer(mAbsContiner);
        }
    }

    @Override
    public void fireEvent(String eventName, Map<String, Object> map) {
        // Events that arrive before the container exists are dropped.
        if (mAbsContiner != null) {
            mAbsContiner.onEventData(eventName, map);
        }
    }
}
