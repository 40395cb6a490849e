/*
 * Reads configuration values for locations from the Registry, with one asynchronous lookup per
 * location, and zips the results into a single map from location to resource-model JSON. A static
 * table maps known location codes to config keys and fixes whether each key is read as a match
 * list or as a single value. Unmapped locations use their own string as the key and follow the
 * context's "mode". Failed lookups fall back to an empty list or string, and locations whose model
 * has no sub-containers are left out of the result.
 */
package com.taobao.message.datasdk.ext.resource.inject;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.resource.manager.IResourceFetcher;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.message.kit.regular.Registry;
import com.taobao.message.kit.util.CollectionUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrangeValueFetcher implements IResourceFetcher {
    /**
     * Holds the config key for a location and whether it is read in match mode (a list) instead of
     * as a single value.
     */
    public static class KeyMapping {
        public boolean isMatchMode;
        public String key;

        public KeyMapping(String key) {
            this.key = key;
        }

        public KeyMapping(String key, boolean isMatchMode) {
            this.key = key;
            this.isMatchMode = isMatchMode;
        }
    }
    /**
     * Static table filled once at class load. Only "7" uses match mode.
     */
    private static Map<String, KeyMapping> mapping = new HashMap<>();
    static {
        mapping.put("0",new KeyMapping("chat.naviBar.config"));
        mapping.put("7",new KeyMapping("chat.longclickmenu.config",true));
        mapping.put("8",new KeyMapping("chat.input.config"));
        mapping.put("9",new KeyMapping("chat.input.actionbar"));
        mapping.put("6",new KeyMapping("chat.page.background"));
        mapping.put("11",new KeyMapping("chat.card.bottomView"));


    }
    @Override
    public Observable<Map<String, String>> beforeRequest(List<String> locations, String dataSourceType, Map<String, Object> contextMap) {
        // Match mode is on only when contextMap holds "mode" equal to "all". contextMap must not
        // be null.
        boolean matchMode = contextMap.containsKey("mode") && "all".equals(contextMap.get("mode"));
        List<Observable<Object>> requestList = new ArrayList<>();
        for(String location:locations){
            boolean locationMatchMode = matchMode;
            String key = location;
            KeyMapping keyMapping = mapping.get(location);
            // A mapped location overrides both the key and the context's mode. For example, "8"
            // reads "chat.input.config" as a single value even when mode is "all".
            if(keyMapping!=null){
               key = keyMapping.key;
               locationMatchMode = keyMapping.isMatchMode;
            }
            if(locationMatchMode){
                // An error becomes an empty list, so one failed lookup does not fail the whole
                // zip.
                requestList.add(Registry.<List>matchAsync(key,contextMap).onErrorReturnItem(new ArrayList()).<Object>map(i->{
                            ResourceModel resourceModel = ResourceModel.obtainAsData(i,location);
                            // The location is stored in type so the zip step can read it back as
                            // the map key.
                            resourceModel.type=location;
                            return resourceModel;
                        })
                );
            }else{
                // An error becomes an empty string here.
                requestList.add(Registry.<String>getAsync(key,contextMap).onErrorReturnItem("").<Object>map(i->{
                    ResourceModel resourceModel = ResourceModel.obtainAsData(i,location);
                    resourceModel.type=location;
                    return resourceModel;
                }));
            }

        }
        // Zip waits for one item from every lookup. With an empty location list there are no
        // sources, so it completes without emitting a map.
        return Observable.zip(requestList, new Function<Object[], Map<String, String>>() {
            @Override
            public Map<String, String> apply(Object[] objects) throws Exception {
                Map<String,String> result = new HashMap<>();
                for(Object obj:objects){
                    if(obj instanceof ResourceModel){
                        ResourceModel resourceModel = ((ResourceModel)obj);
                        // Models without sub-containers are skipped, so an empty or failed lookup
                        // leaves its location out of the map.
                        if(!CollectionUtil.isEmpty(resourceModel.subContainerList)){
                            String type  = resourceModel.type;
                            // type is cleared before serializing so the location does not appear
                            // inside the JSON. This changes the model object itself.
                            resourceModel.type = null;
                            result.put(type, JSON.toJSONString(obj));
                        }
                    }
                }
                return result;
            }
        });
    }
}
