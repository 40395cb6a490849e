package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

import java.util.HashMap;

/**
 * A tab page of a flexbox container, opened from a page address: the address's query becomes the
 * request's "params" (with the page id under the name the subclass picks, and the click data of
 * the tab that opened it), the subclass fetches the page's data and config, loads its template and
 * tells its listener what it shows. The page starts loading once it is given its height.
 */
public abstract class TabbarPageBase {

    /** What a tab page tells its host: its data, its config, the view to show, and template events. */
    public interface PageEventListener {
        void onDataUpdated(JSONObject data);

        /** configOnly: only the page config changed, no new tab data. */
        void onConfigUpdated(boolean configOnly);

        void onLayoutCompleted(View view);

        void onEvent(ViewResolver resolver, String event, Object... args);
    }

    protected final Context context;
    protected final Uri uri;
    /** The page address as given; null when the page was opened without one. */
    protected final String url;
    protected final PageEventListener callback;
    private final HashMap clickData;

    /** The request's fields; its "params" entry is the map of the page's data parameters. */
    protected HashMap requestParams;
    protected BaseViewResolver rootResolver;
    protected JSONObject pageData;
    protected String layoutUrl;
    protected int nodeHeight;
    protected boolean animation;
    private boolean started;

    public TabbarPageBase(Context context, Uri uri, HashMap clickData, PageEventListener callback) {
        this.context = context;
        this.uri = uri;
        this.url = uri != null ? uri.toString() : null;
        this.clickData = clickData;
        this.callback = callback;
    }

    /** Fetches the page's data; called once, when the page is first given its height. */
    protected abstract void loadData();

    /** The page id in the address: its "pageId" query parameter. */
    public String resolvePageId(Uri uri) {
        return uri.getQueryParameter("pageId");
    }

    protected void putPageId(HashMap params, String pageId) {
        if (params != null) {
            params.put("pageId", pageId);
        }
    }

    /** A query parameter of the address that the page reads itself. */
    protected void applyParam(String key, String value) {
    }

    /** The page data's version the request asks for: the address's "bizVersion", else "0". */
    public String getBizVersion() {
        String version = uri != null ? uri.getQueryParameter("bizVersion") : null;
        return version != null ? version : "0";
    }

    private void buildRequestParams() {
        HashMap params = new HashMap();
        if (uri != null) {
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                params.put(key, value);
                applyParam(key, value);
            }
            putPageId(params, resolvePageId(uri));
        }
        if (clickData != null) {
            params.putAll(clickData);
        }
        requestParams = new HashMap();
        requestParams.put("params", params);
    }

    /** The template's layout manager for the template text stream from url; null when it can't be parsed. */
    protected LayoutManager createLayoutManager(String stream, String url) {
        return LayoutManager.fromTemplate(context, stream, url);
    }

    /** The template's root resolver once it is loaded. */
    public BaseViewResolver getResolver() {
        return rootResolver;
    }

    /** No page config key of the tree asks for a full-screen page: pages show under the action bar. */
    public boolean isFullScreen() {
        return false;
    }

    /** The height the page's content is laid out in; the first one starts the page's loading. */
    public void setContainerHeight(int height) {
        nodeHeight = height;
        if (!started) {
            started = true;
            buildRequestParams();
            loadData();
        }
    }

    /** Lays the loaded template out again at the container's height. */
    public void refreshLayout() {
        if (rootResolver != null) {
            rootResolver.setNodeHeight(nodeHeight);
            rootResolver.refresh();
        }
    }
}
