package com.taobao.alilive.framework.mediaplatform.container.performance.prerender;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.performance.PerformanceData;

/**
 * The pre-render state of one H5 container's page. preRender loads the page ahead into the
 * container's (still hidden) web view; the page reports back through the container
 * (setPreRenderResult); when the container is then asked to show that same url it attaches the
 * pre-rendered page instead of loading it again (markAttached). Asked for another url while a
 * pre-render runs or is done, the container rebuilds its web view.
 */
public class PreRenderManager {

    private String preRenderUrl;
    private boolean preRendering;
    private boolean preRendered;
    private boolean attached;

    /**
     * Starts pre-rendering url in the container's web view. False, with nothing started, when a
     * pre-render is already running or done, the url is empty or the container has no web view.
     */
    public boolean preRender(String url, String pageId, H5Container container, PerformanceData perfData) {
        if (preRendering || preRendered || TextUtils.isEmpty(url) || container == null) {
            return false;
        }
        View view = container.getWebView();
        if (!(view instanceof WebView)) {
            return false;
        }
        preRenderUrl = url;
        preRendering = true;
        ((WebView) view).loadUrl(url);
        return true;
    }

    /** The page's report: a success makes the page pre-rendered, a failure drops the pre-render. */
    public void setPreRenderResult(boolean success) {
        preRendering = false;
        preRendered = success;
        if (!success) {
            preRenderUrl = null;
        }
    }

    public boolean isPreRenderUrl(String url) {
        return preRenderUrl != null && preRenderUrl.equals(url);
    }

    public boolean isPreRendering() {
        return preRendering;
    }

    public boolean isPreRendered() {
        return preRendered;
    }

    public boolean isAttached() {
        return attached;
    }

    public void markAttached() {
        attached = true;
    }
}
