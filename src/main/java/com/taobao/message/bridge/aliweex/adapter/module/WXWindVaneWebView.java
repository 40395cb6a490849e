/*
 * Stands in for a WindVane web view on behalf of a weex module, so code written against IWVWebView
 * can run without a real page. It keeps the module for its context and user agent, plus an empty
 * FrameLayout as the view and a data string that the active-data pair stores and returns.
 * Navigation, script, cache and JS object calls do nothing or return false or null. destroy drops
 * the module, after which getContext falls back to the application.
 */
package com.taobao.message.bridge.aliweex.adapter.module;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.bridge.weex.WXEnvironment;
import com.taobao.message.bridge.weex.http.WXHttpUtil;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WXWindVaneWebView implements IWVWebView {

    private static final String TAG = "WXWindVaneWebView";
    private WXModuleMsg instance;

    private String mDataOnActive = null;
    private View mView = null;

    public WXWindVaneWebView(WXModuleMsg instance) {
        this.instance = instance;
        mView = new FrameLayout(instance.getContext());
    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public boolean _post(Runnable runnable) {
        // Returns false without running or queueing the runnable.
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public String getUrl() {
        // The URL is always this fixed tag string, not a page address.
        return TAG;
    }

    @Override
    public void evaluateJavascript(String script) {

    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {

    }

    @Override
    public boolean back() {
        return false;
    }

    @Override
    public void fireEvent(String eventName, String params) {
        Map<String, Object> ret = new HashMap<>();
        // params must be the text of a JSON object, because the parse result is cast to
        // JSONObject. Each value is copied into the map as a string, so numbers and nested objects
        // keep only their string form.
        JSONObject param = (JSONObject)JSON.parse(params);
        Iterator<String> it = param.keySet().iterator();
        while (it.hasNext())
        {
            String k = it.next();
            Object value = param.getString(k);
            ret.put(k, value);
        }
    }

    @Override
    public String getDataOnActive() {
        return mDataOnActive;
    }

    @Override
    public void setDataOnActive(String data) {
        mDataOnActive = data;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void clearCache() {

    }

    @Override
    public void addJsObject(String name, Object object) {
    }

    @Override
    public Object getJsObject(String s) {
        return null;
    }

    @Override
    public Context _getContext() {
        // Returns null, unlike getContext below, which returns the module's context.
        return null;
    }

    @Override
    public Context getContext() {
        return instance == null? WXEnvironment.getApplication():instance.getContext();
    }

    @Override
    public String getUserAgentString() {
        // Reads the module's context directly, without the application fallback that getContext
        // uses.
        return WXHttpUtil.assembleUserAgent(instance.getContext(),WXEnvironment.getConfig());
    }

    @Override
    public void setUserAgentString(String userAgent) {

    }

    public void destroy(){
        instance = null;
    }

}
