/*
 * Shows a popup that hosts a dynamic Weex/H5 instance and puts the view it renders into an
 * inflated LinearLayout. createWeexComponent builds the instance with a creation callback, sizes
 * it from the display metrics and starts rendering. When ExtendsCompat.isNotAnchor() is true, that
 * callback registers web view plugins and routes calls to the "pelrerix" module into a
 * WeexContainerBridge. Render results come back through renderSuccess and renderError and are
 * passed on to an optional listener. The back key goes to the instance first, and destroy tears
 * the instance down and drops the listener.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.gardelix.framework.weex.PelreRixDynamicInstance;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultWVAlipay;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class WeexGoodsPackagePopNew extends BaseGoodsPackagePopupWindow implements WeexRenderListener {
    /**
     * Null until createWeexComponent runs with a non-null context; onKeyDown and destroy both
     * check for null.
     */
    public PelreRixDynamicInstance mPelreRixDynamicInstance;
    private LinearLayout mContentView;
    /**
     * Only the height constructor sets this. Zero means the height is derived from the screen size
     * in createWeexComponent.
     */
    private int mHeight;
    /**
     * Optional outside listener that receives every render result after this popup handles it;
     * destroy clears it.
     */
    private WeexRenderListener mITBLiveWeexRenderListener;

    public WeexGoodsPackagePopNew(Activity activity, int themeId, boolean isShowFullScreen) {
        super(activity, themeId, isShowFullScreen);
    }

    public WeexGoodsPackagePopNew(Activity activity) {
        super(activity);
    }

    public WeexGoodsPackagePopNew(Activity activity, int height) {
        super(activity);
        mHeight = height;
    }

    public void registerITBLiveWeexRenderListener(WeexRenderListener mITBLiveWeexRenderListener) {
        this.mITBLiveWeexRenderListener = mITBLiveWeexRenderListener;
    }

    public void createWeexComponent(String bundle, boolean debug, Map<String, String> params) {
        // Without a context nothing is created. The casts below also require mContext to be an
        // Activity.
        if (mContext == null) {
            return;
        }
        mPelreRixDynamicInstance = new PelreRixDynamicInstance((Activity)mContext, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView webView) {
                // Both plugins are registered on the new web view under the JS-visible names
                // "PelreRixWVPlugin" and "WVAliPay".
                if (ExtendsCompat.isNotAnchor() && webView != null) {
                    WVPluginManager.registerLocalPlugin(webView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                    WVPluginManager.registerLocalPlugin(webView, "WVAliPay", DefaultWVAlipay.class);
                }
            }

            @Override
            public void onWeexInstanceCreated(WXSDKInstance wxsdkInstance) {
                if (ExtendsCompat.isNotAnchor() && wxsdkInstance != null) {
                    final WeexContainerBridge containerBridge = new WeexContainerBridge(wxsdkInstance);
                    // Calls to the "pelrerix" module on this instance are routed to the bridge
                    // rather than to the registered module.
                    wxsdkInstance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                        @Override
                        public WXSDKInstance.f a(String module, String methodName, JSONArray array, JSONObject options) {
                            // Whatever the bridge returns becomes the result of the intercepted
                            // module call.
                            return containerBridge.handleJsCall(methodName, array, options);
                        }
                    });
                }
            }
        });

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // In this case both width and height take the display's heightPixels.
        if (mbPopFromRight) {//弹出样式是全屏，高度是整个屏幕
            mPelreRixDynamicInstance.setWidth(outMetrics.heightPixels);
            mPelreRixDynamicInstance.setHeight(outMetrics.heightPixels);
        } else {
            mPelreRixDynamicInstance.setWidth(outMetrics.widthPixels);
            if (mHeight == 0) {
                //默认是屏幕高度-视频窗口高度（16:9）
                int height = AndroidUtils.getScreenWidth(mContext) * 9 / 16;
                mPelreRixDynamicInstance.setHeight(outMetrics.heightPixels - height);
            } else {
                mPelreRixDynamicInstance.setHeight(mHeight);
            }
        }

        // Set before render so both render outcomes reach this popup.
        mPelreRixDynamicInstance.setRenderListener(this);
        mPelreRixDynamicInstance.render(bundle, params);
    }

    @Override
    public View onCreateContentView() {
        // Inflated with a null root, so the layout_ attributes of the XML root are not applied;
        // the params below set the size instead.
        mContentView = (LinearLayout) LayoutInflater.from(getContext())
            .inflate(R.layout.taolive_weex_goods_package_popupwindow, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        if(!mbPopFromRight){
            params.topMargin = AndroidUtils.getScreenWidth(mContext) * 9 / 16;
        }
        mContentView.setLayoutParams(params);
        return mContentView;
    }

    @Override
    public void renderSuccess(View view) {
        // Relies on onCreateContentView having already created mContentView.
        mContentView.addView(view);

        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String msg) {
        Log.e("weex", "WeexGoodsPackagePopNew: " + msg);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(msg);
        }
    }

    @Override
    public void destroy() {
        // After the base teardown the instance is destroyed and the listener is dropped, so no
        // later render result reaches it.
        super.destroy();
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.destroy();
        }
        mITBLiveWeexRenderListener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the back key goes to the instance. If the instance does not handle it, the base
        // class handles it.
        if (KeyEvent.KEYCODE_BACK == keyCode && mPelreRixDynamicInstance != null) {
            handled = mPelreRixDynamicInstance.onKeyDown(keyCode, event);
        }

        if (handled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void showPackage() {
        // Any exception from show() is printed and swallowed, so the caller cannot tell whether
        // the popup appeared.
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addProduct(LiveItem data) {

    }
}
