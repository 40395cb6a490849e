/*
 * Fetches resource data for the given locations from the global config manager. It emits one map
 * from each returned key to the JSON of a resource model built from that config's data. Entries
 * collect in a map held by the callback and are emitted only when the callback completes, followed
 * by stream completion. A config error ends the stream with a bare exception and emits no map.
 */
package com.taobao.message.datasdk.ext.resource.inject;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.resource.manager.IResourceFetcher;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalConfigFetcher implements IResourceFetcher {
    @Override
    public Observable<Map<String, String>> beforeRequest(List<String> locations, String dataSourceType, Map<String, Object> contextMap) {
        return Observable.create(new ObservableOnSubscribe<Map<String, String>>() {

            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                // Configs are requested for the data source type and locations with the
                // REMOTE_WHILE_INVALID_LOCAL strategy. The context map passed to beforeRequest is
                // not forwarded.
                ConfigMgr.getGlobalConfigMgr().getConfigBiz().getConfigs(dataSourceType, locations, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, null, new DataCallback<Map<String, BizConfigInfo>>() {
                    // One accumulator per subscription. Each onData call adds or overwrites keys,
                    // so a later value for the same key wins.
                    final Map<String, String> map = new HashMap<>();
                    @Override
                    public void onData(Map<String, BizConfigInfo> configInfo) {
                        Iterator<Map.Entry<String, BizConfigInfo>> iterator = configInfo.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, BizConfigInfo> entry = iterator.next();
                            map.put(entry.getKey(), JSONObject.toJSONString(ResourceModel.obtain(entry.getValue().getData())));
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object object) {
                        // The error code, message and object are dropped, and subscribers receive
                        // a plain Exception with no detail.
                        emitter.onError(new Exception());
                    }

                    @Override
                    public void onComplete() {
                        // The map is emitted at completion even if it is empty.
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
