/*
 * Base adapter that sends asynchronous results back through onResponse. asyncRequest wraps the
 * caller's listener and stores it in the result map under the key "resultListener". onResponse
 * then reads that key and calls the listener. Subclasses supply the transport in onAsyncRequest
 * and onSyncRequest.
 */
package com.taobao.message.kit.network;

import java.util.HashMap;
import java.util.Map;

public abstract class MtopConnectionAdapter implements IBaseConnectionAdapter{

    public static final String REQ_MODE_GET = "get";

    public static final String REQ_MODE_POST = "post";


    @Override
    public void asyncRequest(String api, Map<String, Object> param,final IResultListener  resultListener) {
        onAsyncRequest(api, param, new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> result) {
                // A null result from the subclass becomes an empty map, so the caller's listener
                // can still be attached and reached.
                if(result == null){
                    result = new HashMap<>();
                }
                result.put("resultListener",resultListener);
                // The listener travels inside the map, so an overriding onResponse sees it as one
                // of the result's entries.
                onResponse(code,result);
            }
        });

    }

    @Override
    public void onResponse(int code, Map<String, Object> context) {
        if(context != null){
            Object listener = context.get("resultListener");
            // Only a value that is an IResultListener gets called, so a map without the key ends
            // the response silently.
            if(listener instanceof  IResultListener){
                ((IResultListener) listener).onResult(code,context);
            }
        }
    }

    @Override
    public Map<String, Object> syncRequest(String api, Map<String, Object> param) {
        return onSyncRequest(api, param);
    }

    public abstract void onAsyncRequest(String api, Map<String, Object> param,IResultListener resultListener);

    @Override
    public void onReceive(String api, Map<String, Object> context) {
    }

    public abstract Map<String, Object> onSyncRequest(String api, Map<String, Object> param);
}
