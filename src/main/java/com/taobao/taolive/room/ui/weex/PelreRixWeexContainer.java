/*
 * Wraps a Weex SDK instance so that a page loaded from a URL is rendered into a FrameLayout, which
 * is then handed to a render listener. The constructor creates the instance and registers this
 * container for its render and process callbacks. render or renderWithConfig turn the params into
 * JSON and start the render. onViewCreated sizes the frame, adds the Weex view and reports
 * success. onException, crashed and reboot report failures through the same listener. The render
 * listener must be set before render is called, and the width and height must be set before the
 * view is created, or they have no effect.
 */
package com.taobao.taolive.room.ui.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.mediaplatform.container.weex.WeexContainer;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.stability.StabilityManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.c_2;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class PelreRixWeexContainer implements WXSDKInstance.m, c_2 {
    private PelreRixDynamicInstance mPelreRixDynamicInstance;
    private ITBLiveRenderListener mRenderListener;
    private ITBLiveWXTemplateRenderListener mTemplateRenderListener;
    private FrameLayout mFrameLayout;

    /**
     * -1 means unset: onViewCreated treats any value of 0 or less as "fill the parent".
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private Context mContext;
    private PelreRixWeexInstance mPelreRixWeexInstance;
    protected TLiveWXAnalyzerDelegate mWxAnalyzerDelegate;
    private String mUrl;

    public PelreRixWeexContainer(Context context, PelreRixDynamicInstance pelreRixDynamicInstance) {
        mContext = context;
        mPelreRixDynamicInstance = pelreRixDynamicInstance;
        // The instance keeps a back-reference to this container, which is how its getUtParams
        // reaches the dynamic instance.
        mPelreRixWeexInstance = new PelreRixWeexInstance(mContext, this);
        mFrameLayout = new FrameLayout(mContext);

        // With both registrations the instance calls back into this object, so this container
        // handles render results as well as crash and reboot notifications itself.
        mPelreRixWeexInstance.registerRenderListener(this);
        mPelreRixWeexInstance.registerProcessNotify(this);
    }

    public void setWXAnalyzerDelegate(TLiveWXAnalyzerDelegate delegate) {
        mWxAnalyzerDelegate = delegate;
    }

    public void setWeexContainer(WeexContainer weexContainer) {
        mPelreRixWeexInstance.setWeexContainer(weexContainer);
    }

    public void setRenderListener(ITBLiveRenderListener renderListener) {
        mRenderListener = renderListener;
    }

    public void setTemplateRenderListener(ITBLiveWXTemplateRenderListener listener) {
        mTemplateRenderListener = listener;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Without a render listener the call is dropped, because nobody could receive the rendered
     * view. mUrl keeps the URL as given, without the https prefix, for crash and reboot tracking.
     */
    public void render(String url, Map<String,String> params) {
        if (mRenderListener == null){
            return;
        }
        if (TextUtils.isEmpty(url)){
            return;
        }
        mUrl = url;
        String value = null;
        if (params != null) {
            try {
                // For example, a map with a=1 becomes {"a":"1"}. If serialization throws, value
                // stays null and the render goes ahead without params.
                value = JSONObject.toJSONString(params);
            } catch (Exception e) {
            }
        }
        if(url.startsWith("//")){
            url = "https:"+url;
        }
        mPelreRixWeexInstance.renderByUrl(url,url,null,value, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Unlike render, this does not record mUrl and does not add https to "//" URLs, so the URL and
     * strategy are used exactly as the caller gives them.
     */
    public void renderWithConfig(String url, Map<String,String> params,WXRenderStrategy strategy){
        if (mRenderListener == null){
            return;
        }
        if (TextUtils.isEmpty(url)){
            return;
        }
        String value = null;
        if (params != null) {
            try {
                value = JSONObject.toJSONString(params);
            } catch (Exception e) {
            }
        }
        mPelreRixWeexInstance.renderByUrl(url,url,null,value,strategy);
    }

    public void fireGlobalEvent(String key, Map<String, Object> params){
        if (mPelreRixWeexInstance != null){
            mPelreRixWeexInstance.fireGlobalEventCallback(key,params);
        }
    }

    public Map<String, String> getUtParams() {
        return mPelreRixDynamicInstance.getUtParams();
    }

    /**
     * After this mPelreRixWeexInstance is null: fireGlobalEvent checks for that, but render,
     * renderWithConfig and onKeyDown would throw. Clearing mContext also stops crash and reboot
     * from posting to the UI thread.
     */
    public void destroy() {
        mPelreRixWeexInstance.unRegisterProcessNotify();
        mPelreRixWeexInstance.destroy();
        mPelreRixWeexInstance = null;
        mRenderListener = null;
        mTemplateRenderListener = null;
        mContext = null;
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        TLiveAdapter.getInstance().getTLogAdapter().logi("PelreRixWeexContainer", "onViewCreated----");
        if (view == null) {
           return;
        }

        View weexView = null;
        // A View can have only one parent, so it is detached first; otherwise addView below would
        // throw IllegalStateException.
        final ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(view);
        }
        ViewGroup.LayoutParams  layoutParams;
        layoutParams = mFrameLayout.getLayoutParams();
        // Existing params are reset to fill the parent and then overridden by any positive size.
        // For example, mWidth 300 and mHeight -1 give 300 wide and full height.
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (mWidth > 0) {
                layoutParams.width = mWidth;
            }
            if (mHeight > 0) {
                layoutParams.height = mHeight;
            }
        } else {
            // This branch writes MATCH_PARENT back into the fields, so a later onViewCreated sees
            // them as explicit sizes.
            if (mWidth <= 0) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (mHeight <= 0) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
            mFrameLayout.setLayoutParams(layoutParams);
        }
        mFrameLayout.addView(view);
        // The listener gets the frame, not the raw Weex view, and gets it before any overlay view
        // from the analyzer delegate is stacked on top.
        if (mRenderListener != null) {
            mRenderListener.renderSuccess(mFrameLayout);
        }
        if (mWxAnalyzerDelegate != null) {
            weexView = mWxAnalyzerDelegate.onWeexViewCreated(wxsdkInstance, view);
        }
        if (weexView != null) {
            mFrameLayout.addView(weexView);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        TLiveAdapter.getInstance().getTLogAdapter().logi("PelreRixWeexContainer", "onRenderSuccess----");
        if(mTemplateRenderListener!=null){
            mTemplateRenderListener.templateRenderSuccess();
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onWeexRenderSuccess(wxsdkInstance);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        TLiveAdapter.getInstance().getTLogAdapter().logi("PelreRixWeexContainer", "onRefreshSuccess----");
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, final String msg) {
        TLiveAdapter.getInstance().getTLogAdapter().logi("PelreRixWeexContainer", "onException----");
        if (mRenderListener != null) {
            // For example, errCode E1 and msg boom produce "weex render error:E1_boom".
            mRenderListener.renderError(errCode,"weex render error:" + errCode + "_" + msg);
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onException(wxsdkInstance, errCode, msg);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The instance created in the constructor returns false here, so key events are never
        // consumed.
        return mPelreRixWeexInstance.onKeyDown(keyCode,keyEvent);
    }

    @Override
    public void crashed() {
        try {
            // The URL is tracked even when no UI notice follows. The notice is posted only when
            // mContext is an Activity, so after destroy clears it, only the tracking happens.
            StabilityManager.getInstance().trackError("WeexContainer", "crashed:" + this.mUrl);
            if (this.mContext instanceof Activity) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked inside the runnable because destroy may run
                        // between posting and running. The panel-clearing event is sent only when
                        // a listener is present.
                        if (mRenderListener != null) {
                            mRenderListener.renderError("crashed","weex render error:crashed");
                            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.clear_inteact_panel");
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Any exception from tracking or posting is printed and swallowed, so a crash
            // notification cannot propagate further.
            e.printStackTrace();
        }
    }

    @Override
    public void reboot() {
        try {
            // This mirrors crashed, using "reboot" as both the tracked tag and the error code.
            StabilityManager.getInstance().trackError("WeexContainer", "reboot:" + this.mUrl);
            if (this.mContext instanceof Activity) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRenderListener != null) {
                            mRenderListener.renderError("reboot","weex render error:reboot");
                            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.clear_inteact_panel");
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
