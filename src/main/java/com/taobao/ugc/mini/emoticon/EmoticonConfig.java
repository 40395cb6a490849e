/*
 * Lazily created singleton that fetches the remote emoticon list and hands it to callbacks.
 * getOrCache answers straight from cachedItems when DataUtils.isBlank says they are not blank;
 * otherwise get queues the callback and sends a request only for the first waiting one. onSuccess
 * parses the response into EmoticonItem objects, stores them as the cache, and notifies and then
 * clears every queued callback. A response without data, or onError, calls onFailure on each
 * queued callback instead. The listeners list is the shared state that marks a request as in
 * flight.
 */
package com.taobao.ugc.mini.emoticon;

import com.alibaba.fastjson.JSON;
import com.taobao.android.ugc.network.UgcRequestClient;
import com.taobao.android.ugc.network.base.PublishRequest;
import com.taobao.android.ugc.network.base.PublishResponse;
import com.taobao.android.ugc.network.base.RequestListener;
import com.taobao.ugc.mini.domain.EmoticonItem;
import com.taobao.ugc.mini.domain.EmoticonListOutDo;
import com.taobao.ugc.mini.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class EmoticonConfig implements RequestListener {

    private static EmoticonConfig instance;
    public static final String API_NAME = "mtop.taobao.social.emoji.config.get";
    public static final String API_VERSION = "1.0";

    public List<ConfigCallback> listeners = new ArrayList<ConfigCallback>();

    private List<EmoticonItem> cachedItems = new ArrayList<EmoticonItem>();

    private EmoticonConfig() {
    }

    public static EmoticonConfig getInstance() {
        if (instance == null) {
            synchronized (EmoticonConfig.class) {
                if (instance == null) {
                    instance = new EmoticonConfig();
                }
            }
        }
        return instance;
    }

    private void get(ConfigCallback callback) {
        // A non-empty listeners list means a request is already pending, so the callback only
        // joins the queue and is answered when that request completes.
        if (!listeners.isEmpty()) {
            //只触发一次网络请求
            listeners.add(callback);
            return;
        }
        listeners.add(callback);
        PublishRequest request = new PublishRequest(API_NAME, API_VERSION);
        UgcRequestClient.getInstance().send(request, this);
    }

    public void getOrCache(ConfigCallback callback) {
        if (!DataUtils.isBlank(cachedItems)) {
            callback.onLoaded(cachedItems);
        } else {
            get(callback);
        }
    }

    @Override
    public void onSuccess(PublishResponse response) {
        EmoticonListOutDo outDo = JSON.parseObject(response.getData(), EmoticonListOutDo.class);
        if (outDo == null || outDo.getData() == null) {
            onError(response);
            return;
        }
        List<EmoticonItem> items = outDo.getData().result;
        // A null result is stored and passed on as an empty list, so callbacks never receive null.
        if (items == null) {
            items = new ArrayList<EmoticonItem>();
        }
        cachedItems = items;
        for (ConfigCallback callback : listeners) {
            callback.onLoaded(items);
        }
        // Clearing after notifying resets the in-flight marker, so the next call to get sends a
        // fresh request.
        listeners.clear();
    }

    @Override
    public void onError(PublishResponse response) {
        for (ConfigCallback callback : listeners) {
            callback.onFailure();
        }
        listeners.clear();
    }

    public interface ConfigCallback {
        void onLoaded(List<EmoticonItem> items);

        void onFailure();
    }
}
