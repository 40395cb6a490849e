/*
 * Holds a preloaded web view together with its start time, URL and app id; release destroys the
 * view and drops the reference.
 */
package com.alibaba.triver.preload.core.webview;

import com.alibaba.triver.triver_render.render.WMLTRWebView;

public class PreloadSlot {

    private long startTime;

    private String url;

    private String appId;

    private WMLTRWebView webView;

    public WMLTRWebView getWebView() {
        return webView;
    }

    public long getStartTime(){return  startTime;}

    public String getUrl(){return url;}

    public void release(){
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is cleared even if destroy throws, so getWebView returns null after
        // release.
        webView = null;
    }

    public String getAppId(){
        return appId;
    }
}
