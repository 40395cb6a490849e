/*
 * Contract for one connection: asynchronous requests answered through a listener, blocking
 * requests that return a map, and callbacks for responses and received data.
 */
package com.taobao.message.kit.network;

import java.util.Map;

public interface IBaseConnectionAdapter {

    void asyncRequest(String api, Map<String,Object> param, IResultListener resultListener);

    void onResponse(int code,Map<String,Object> context);

    void onReceive(String api,Map<String,Object> context);

    Map<String,Object> syncRequest(String api,Map<String,Object> param);

}
