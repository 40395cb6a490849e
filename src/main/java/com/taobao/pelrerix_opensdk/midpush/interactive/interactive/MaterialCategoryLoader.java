/*
 * Sends the material category list request with default query values through a new NetworkRequest
 * and hands the outcome to the caller's callback.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.interactive;

import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;

public class MaterialCategoryLoader {

    public static void sendCategoryRequest(RequestCallback callback){
        MaterialCategoryListRequest request=new MaterialCategoryListRequest();
        NetworkRequest networkRequest=new NetworkRequest();
        networkRequest.sendRequest(callback,request);
    }

}
