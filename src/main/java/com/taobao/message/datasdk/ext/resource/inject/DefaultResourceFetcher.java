/*
 * Fetches resource data for a list of locations in one network request and maps each location to a
 * JSON string. On the request path the observable first emits an empty map, then one map from the
 * listener, then completes. On system or business errors every location maps to the JSON of an
 * empty resource model, so subscribers still get one entry per location and no error signal. A
 * null or empty location list skips the request entirely.
 */
package com.taobao.message.datasdk.ext.resource.inject;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.resource.manager.IResourceFetcher;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.message.datasdk.ext.resource.remote.MtopTaobaoShotResourcesLoadRequest;
import com.taobao.message.datasdk.ext.resource.remote.MtopTaobaoShotResourcesLoadResponse;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResourceFetcher implements IResourceFetcher {
    private final static String TAG = "DefaultResourceFetcher";

    @Override
    public Observable<Map<String, String>> beforeRequest(List<String> locations,
                                                  String dataSourceType,Map<String, Object> remoteContext) {
        // No request is made here: Observable.just emits one empty map and completes.
        if(CollectionUtil.isEmpty(locations)){
            return Observable.just(Collections.<String,String>emptyMap());
        }
        return Observable.create(emitter -> {
            // This placeholder goes out before the request starts, so subscribers on this path see
            // two emissions and must expect the empty map first.
            emitter.onNext(Collections.<String,String>emptyMap());
            MtopTaobaoShotResourcesLoadRequest mtop =
                    new MtopTaobaoShotResourcesLoadRequest();
            // Locations, page type and context are sent as JSON text. String.valueOf turns a null
            // type into the string "null".
            mtop.setLocations(JSON.toJSONString(locations));
            mtop.setPageType(String.valueOf(dataSourceType));
            mtop.setPageRouteConfig(JSON.toJSONString(remoteContext));
            RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), mtop, Env.getTTID());
            business.registerListener(new IRemoteBaseListener() {
                @Override
                public void onSystemError(int code, MtopResponse mtopResponse, Object requestContext) {
                    MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                    // A failure still produces a full map of empty models and a normal completion,
                    // not onError.
                    emitter.onNext(emptyResult(locations));
                    emitter.onComplete();
                }
                @Override
                public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                    Map<String, String> resource = new HashMap<>();
                    try {
                        // Each location is looked up as a key in the reply's "value" object. For
                        // example, locations ["3","5"] with only "3" present give "3" → that
                        // object's text and "5" → the JSON of an empty model.
                        JSONObject jsonObject = mtopResponse.getDataJsonObject().getJSONObject("value");
                        for(int i=0;i<locations.size();i++){
                            String location = locations.get(i);
                            JSONObject object = jsonObject.optJSONObject(String.valueOf(location));
                            if(object==null){
                                resource.put(location,JSON.toJSONString(ResourceModel.empty()));
                            }else{
                                resource.put(location,object.toString());
                            }
                        }
                    } catch (JSONException e) {
                        // If "value" is missing or not an object, the exception is swallowed and
                        // the map is emitted with whatever entries were added before it, possibly
                        // none.
                        e.printStackTrace();
                    }
                    emitter.onNext(resource);
                    emitter.onComplete();
                }

                @Override
                public void onError(int code, MtopResponse mtopResponse, Object requestContext) {
                    MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                    emitter.onNext(emptyResult(locations));
                    emitter.onComplete();
                }
            });
            business.startRequest(MtopTaobaoShotResourcesLoadResponse.class);
        });
    }

    /**
     * Builds the failure result: one empty-model JSON per location, or an empty map when there are
     * no locations. Duplicate locations collapse into one key.
     */
    private Map<String, String> emptyResult(List<String> locations) {
        if(CollectionUtil.isEmpty(locations)){
            return Collections.<String,String>emptyMap();
        }
        Map<String, String> result = new HashMap<>();
        for(String location:locations){
            result.put(location,JSON.toJSONString(ResourceModel.empty()));
        }
        return result;
    }
}
