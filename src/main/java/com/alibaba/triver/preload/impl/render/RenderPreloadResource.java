/*
 * Holds a preloaded WMLTRWebView together with its page id and an appx deploy version that is set
 * after construction.
 */
package com.alibaba.triver.preload.impl.render;

import com.alibaba.triver.triver_render.render.WMLTRWebView;

public class RenderPreloadResource {
    private WMLTRWebView webView;
    private long pageId;
    private String templateVerion;
    private String appxDepolyVersion;

    public RenderPreloadResource(WMLTRWebView webView, long pageId) {
        this.webView = webView;
        this.pageId = pageId;
    }

    public WMLTRWebView getWebView() {
        return webView;
    }

    public long getPageId() {
        return pageId;
    }

    public void setAppxDepolyVersion(String appxDepolyVersion) {
        this.appxDepolyVersion = appxDepolyVersion;
    }

    public String getAppxDepolyVersion(){
        return this.appxDepolyVersion;
    }

    /**
     * Destroy failures are printed and the reference is cleared regardless, so getWebView returns
     * null afterwards and a second call does nothing.
     */
    public void releaseResource(){
        try {
            if(this.webView != null){
                webView.destroy();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        this.webView = null;
    }

    public String getTemplateVerion(){
        return this.templateVerion;
    }
}
