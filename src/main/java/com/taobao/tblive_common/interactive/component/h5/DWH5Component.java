/*
 * Hosts one H5 page inside a transparent touch-layer container that initView creates during
 * construction. renderView builds the web view from the interactive URL and reports success. show
 * and hide toggle the container and call the page's global onStatusChange function. The component
 * registers itself on the web view under a JS object name, and that is how the bridge plugin finds
 * it.
 */
package com.taobao.tblive_common.interactive.component.h5;

import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.utils.TrackUtils;
import com.taobao.taolive.room.ui.interact.view.DWPenetrateFrameLayout;
import com.taobao.tblive_common.interactive.webview.WebViewFactory;
import com.taobao.tblive_common.interactive.InteractiveCenter;
import com.uc.webview.export.WebSettings;

/**
 *
 * H5的biz，功能：webview的初始化渲染、webview的显示隐藏共外层页面控制
 *
 */
public class DWH5Component extends DWComponent {

    /**
     * h5 显示和隐藏时的事件的名称
     */
    private static final String sH5GlobalFunction = "onStatusChange";

    /**
     * 承载H5页面的webview
     */
    private WVUCWebView mWebView;

    public DWH5Component(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * 初始化容器
     */
    @Override
    protected void initView() {
        super.initView();
        // The container has to be a DWPenetrateFrameLayout, because destroy casts it back to that
        // type and the bridge plugin only applies alpha changes when the web view's parent is one.
        this.mComView = new DWPenetrateFrameLayout(mContext);
        mComView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
    }

    /**
     * 渲染webview
     */
    @Override
    public void renderView() {
        super.renderView();
        // Without a non-empty URL nothing happens: no web view is built, no listener is called and
        // no failure is reported. The finished callback fires right after loadUrl is issued, so it
        // means the web view was added, not that the page finished loading.
        if (this.mDWUrl != null && !TextUtils.isEmpty(mDWUrl.url)) {
            initWebView();
            mRenderFinished = true;
            if (mDWLiveRenderListener != null) {
                mDWLiveRenderListener.onRenderFinished(DWH5Component.this);
            }
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "h5_addwebview", TrackUtils.buildArgs(mMsgId));
        }
    }

    /**
     * 构建webview并绑定到容器view中
     */
    private void initWebView() {
        WebViewFactory webViewFactory = InteractiveCenter.getWebViewFactory();
        mWebView = webViewFactory.createWebView(mContext, this);
        //H5使用软件渲染
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebViewClient(webViewFactory.createWebViewClient(mContext));
        WebSettings localWebSettings = mWebView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setSavePassword(false);
        mWebView.loadUrl(mDWUrl.url);
        // The bridge plugin looks the component up by exactly this name for getJsData, getUTParams
        // and closeWebViewLayer; renaming it on one side only makes those actions find nothing.
        mWebView.addJsObject("GardeLix_JSObject", this);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComView.addView(mWebView, params);
    }

    /**
     *  执行JS方法
     *
     * @param script
     * @param result
     */
    private void evaluateJavascript(String script, ValueCallback<String> result) {
        // Scripts are skipped before renderView builds a web view and after destroy clears it.
        if (mWebView != null) {
            if (result != null) {
                mWebView.evaluateJavascript(script, result);
            } else {
                mWebView.evaluateJavascript(script);
            }
        }
    }

    /**
     * H5 展示，触发JS方法
     */
    @Override
    public void show() {
        super.show();
        // Produces onStatusChange("appear", ""), so the page must define that global function to
        // learn it became visible.
        String jsStr = sH5GlobalFunction + "(\"appear\", \"\");".substring(0);
        evaluateJavascript(jsStr, null);
    }

    /**
     * H5隐藏，触发JS方法
     */
    @Override
    public void hide() {
        super.hide();
        String jsStr = sH5GlobalFunction + "(\"disappear\", \"\");".substring(0);
        evaluateJavascript(jsStr, null);
    }

    /**
     * onPause，调用webView.onPause
     */
    public void onPause() {
        // These do not override the base pause and resume, which stay no-ops here, so only callers
        // of onPause and onResume reach the web view.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * onResume，调用webView.onResume
     */
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * 销毁webview
     */
    @Override
    public void destroy() {
        if (mWebView != null) {
            // Detach before coreDestroy, then null the field so later show and hide skip their
            // scripts.
            mWebView.setVisibility(View.GONE);
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.coreDestroy();
            mWebView = null;
        }

        if(mComView != null){
            // The container's own destroy runs only while it is still attached to a parent.
            if(mComView.getParent() != null){
                ((ViewGroup) mComView.getParent()).removeView(mComView);
                ((DWPenetrateFrameLayout) mComView).destroy();
            }
        }

        super.destroy();
    }
}
