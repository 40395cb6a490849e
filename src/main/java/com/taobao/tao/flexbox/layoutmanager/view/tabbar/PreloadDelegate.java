/*
 * Preloads a page before it is shown. The constructors parse the URL query, lifting the layout URL
 * and its settings out of an embedded "tnode" parameter, and build render options. preload then
 * optionally reads cached initial data from TNodeStorage and hands everything to
 * TNodeEngine.preload. The engine is either the one supplied or a new one for background work, or
 * a new one that is cached in EngineCache when needPreload allows it. The result, a root node or
 * an error, reaches PreloadCallback. parseQueryParams must run before the local-first check in the
 * constructors because it sets policy, localPath and entry.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.module.AppModule;
import com.taobao.tao.flexbox.layoutmanager.pagecache.EngineCache;
import com.taobao.tao.flexbox.layoutmanager.util.TNodeStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreloadDelegate {
    protected Context context;
    protected String url;
    protected TNode rootNode;
    protected PreloadCallback callback;
    protected JSONObject data;
    protected TNodeEngine engine;
    protected HashMap query;
    /**
     * Starts as url and is replaced by the tnode parameter value with its query string cut off.
     */
    protected String layoutUrl;
    private String localPath;
    private JSONObject options = new JSONObject();
    /**
     * Created lazily; holds every tnode query parameter plus an initDataKey given to the first
     * constructor.
     */
    private HashMap tnodeParams;
    private String type;
    private boolean hideNav = false;
    private boolean pageTrack;
    private boolean background;
    private String entry;
    /**
     * Stays "default" unless the tnode URL supplies policy; "localFirst" turns on the local-first
     * render option.
     */
    private String policy = "default";
    private boolean getHeightInDraw = false;


    public PreloadDelegate(Context context, TNodeEngine engine, String url, String localPath, String initDataKey, Map properties, int forceUpdate, PreloadCallback callback) {
        pageTrack = true;
        this.context = context;
        this.engine = engine;
        this.callback = callback;
        this.url = url;
        this.layoutUrl = url;
        // A localPath inside the tnode parameter overwrites this argument, because
        // parseQueryParams runs afterwards.
        this.localPath = localPath;

        Uri uri = Uri.parse(url);
        query = parseQueryParams(uri);
        if (properties != null) {
            // Properties overwrite same-named query keys parsed from the URL.
            for (Object key : properties.keySet()) {
                query.put(key, properties.get(key));
            }
        }
        options.put("url", url);
        options.put("query", query);
        options.put("preload", true);
        if (!TextUtils.isEmpty(initDataKey)) {
            if (tnodeParams == null) {
                tnodeParams = new HashMap();
            }
            // Overwrites any initDataKey that came from the tnode parameters.
            tnodeParams.put("initDataKey", initDataKey);
        }
        // Local-first is set when forceUpdate is 0 or policy is localFirst; for example
        // forceUpdate 1 with policy "default" leaves it unset.
        if (forceUpdate == 0 || "localFirst".equals(policy)) {
            options.put("kTNodeRenderOptionLocalFirst", true);
        }
    }

    /**
     * Variant without a supplied engine, properties or init data key; localPath can only come from
     * the tnode parameter.
     */
    public PreloadDelegate(Context context, String url, boolean background, int forceUpdate, PreloadCallback callback) {
        pageTrack = true;
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.background = background;
        this.layoutUrl = url;

        Uri uri = Uri.parse(url);
        query = parseQueryParams(uri);

        options.put("url", url);
        options.put("query", query);
        options.put("preload", true);
        if (forceUpdate == 0 || "localFirst".equals(policy)) {
            options.put("kTNodeRenderOptionLocalFirst", true);
        }
    }

    public void preload(final int containerWidth, final int containerHeight) {
        String initDataKey = null;
        // Key order: an explicit or tnode-supplied initDataKey first, then one generated from url;
        // if both are empty, preloading runs without data.
        if (tnodeParams != null && tnodeParams.get("initDataKey") != null) {
            initDataKey = tnodeParams.get("initDataKey").toString();
        }
        if (TextUtils.isEmpty(initDataKey)) {
            initDataKey = AppModule.generateUrlKey(url);
        }
        if (!TextUtils.isEmpty(initDataKey)) {
            // The lookup is asynchronous, so the engine preload starts only inside onGet.
            TNodeStorage.getCache(initDataKey, new IStorage.OnGetListener() {
                @Override
                public void onGet(Object value) {
                    JSONObject json = null;
                    if (value instanceof JSONObject) {
                        json = (JSONObject) value;
                    } else if (value instanceof String) {
                        try {
                            // Invalid JSON is logged and leaves json null.
                            json = JSON.parseObject((String) value);

                        } catch (Exception e) {
                            TNodeLog.e("initData is invalid json" + value);
                        }
                    }
                    // Preloads when the cached data is a non-empty object or when running in
                    // background; otherwise nothing happens and the callback is never called.
                    if (json != null && json.size() > 0 || background) {
                        data = json;
                        enginePreload(containerWidth, containerHeight);
                    }
                }
            });
        } else {
            enginePreload(containerWidth, containerHeight);
        }
    }

    /**
     * Passes 0 for both container width and height.
     */
    public void preload() {
        preload(0, 0);
    }

    private void enginePreload(final int containerWidth, final int containerHeight) {
        TNodeEngine.TNodeRenderContext.Builder builder = new TNodeEngine.TNodeRenderContext.Builder(context);
        builder.setRenderUrl(layoutUrl);
        if (!TextUtils.isEmpty(localPath)) {
            builder.setDefaultLocalUrl(localPath);
        }
        builder.setOptions(options);
        builder.setData(data);
        builder.setEntry(entry);
        builder.setBackground(background);
        builder.setContainerWidth(containerWidth);
        builder.setContainerHeight(containerHeight);
        // Background preloads always get an engine, creating one if none was supplied.
        if (background) {
            if (engine == null) {
                engine = new TNodeEngine();
            }
        } else {
            // In the foreground, a new engine is created only when EngineCache.needPreload(url)
            // allows it, and it is stored under url.
            if (engine == null && EngineCache.needPreload(url)) {
                engine = new TNodeEngine();
                EngineCache.putEngineCache(url, engine);
            }
            // Without an engine the preload is abandoned and reported as an error.
            if (engine == null) {
                if (callback != null) {
                    callback.onPreloadError();
                }
                return;
            }
        }
        engine.preload(builder.build(), new TNodeEngine.RenderCallback() {
            @Override
            public void onRenderComplete(TNode node) {
                // Stored even when null, so rootNode reflects the latest render outcome.
                rootNode = node;
                if (callback != null) {
                    if (node == null) {
                        callback.onPreloadError();
                    } else {
                        callback.onPreloadCompleted(node);
                    }
                }
            }
        });
    }

    /**
     * The tnode value is not copied into the returned map; its own parameters feed the fields and
     * tnodeParams instead. For example, a tnode value of the form L?hideNav=true makes layoutUrl L
     * and hideNav true.
     */
    private HashMap parseQueryParams(Uri uri) {
        HashMap query = new HashMap();
        for (String key : uri.getQueryParameterNames()) {
            if ("tnode".equals(key)) {
                layoutUrl = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(layoutUrl)) {
                    Uri tnodeUri = Uri.parse(layoutUrl);
                    int index = layoutUrl.indexOf("?");
                    // A "?" at position 0 is not stripped, leaving layoutUrl unchanged.
                    if (index > 0) {//带查询参数
                        layoutUrl = layoutUrl.substring(0, index);
                    }
                    Set<String> params = tnodeUri.getQueryParameterNames();
                    for (String param : params) {
                        if (tnodeParams == null) {
                            tnodeParams = new HashMap();
                        }
                        String value = tnodeUri.getQueryParameter(param);
                        if ("hideNav".equals(param)) {
                            // Any casing of "true" enables hideNav; every other value disables it.
                            hideNav = value.equalsIgnoreCase("true");
                        } else if ("type".equals(param)) {
                            type = value;
                        } else if ("localPath".equals(param)) {
                            localPath = value;
                        } else if ("pageTrack".equals(param)) {
                            pageTrack = Util.getBoolean(value, true);
                        } else if ("policy".equals(param)) {
                            policy = value;
                        } else if ("entry".equals(param)) {
                            entry = value;
                        }
                        // Recognized parameters are also stored raw in tnodeParams, alongside the
                        // unrecognized ones.
                        tnodeParams.put(param, value);
                    }
                }
            } else {
                // For a repeated key, getQueryParameter keeps only the first value.
                query.put(key, uri.getQueryParameter(key));
            }
        }
        return query;
    }

    /**
     * Receives either the preloaded root node or an error signal.
     */
    public interface PreloadCallback {
        void onPreloadCompleted(TNode rootNode);

        void onPreloadError();
    }
}
