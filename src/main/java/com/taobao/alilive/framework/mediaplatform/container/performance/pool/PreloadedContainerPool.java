package com.taobao.alilive.framework.mediaplatform.container.performance.pool;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * H5 containers pre-rendered before their page is opened, keyed by their url. ContainerManager
 * hands a pooled container out when asked for that url as cache key, and recycles it instead of
 * destroying it when it is removed; only release() destroys it.
 */
public class PreloadedContainerPool {

    private static volatile PreloadedContainerPool instance;

    /** url -> its pre-rendered container. */
    public final Map<String, BaseContainer2> containerCache = new ConcurrentHashMap<>();

    public static PreloadedContainerPool getInstance() {
        if (instance == null) {
            synchronized (PreloadedContainerPool.class) {
                if (instance == null) {
                    instance = new PreloadedContainerPool();
                }
            }
        }
        return instance;
    }

    /**
     * Makes an H5 container for url, without parent, and starts its pre-render (the url's own
     * flags decide what is pre-rendered). A url that is empty or already pooled is left alone.
     */
    public void preRender(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url) || containerCache.containsKey(url)) {
            return;
        }
        BaseContainer2 container = new H5Container(context, null, null, null);
        container.updatePreRenderStatus(url);
        containerCache.put(url, container);
    }

    /** The pooled container of this key; null when there is none. */
    public BaseContainer2 getContainer(String key) {
        return key == null ? null : containerCache.get(key);
    }

    public boolean isPooled(BaseContainer2 container) {
        return container != null && containerCache.containsValue(container);
    }

    /** Takes the url's container out of the pool and destroys it. */
    public void release(String url) {
        BaseContainer2 container = url == null ? null : containerCache.remove(url);
        if (container != null) {
            container.destroy();
        }
    }
}
