package com.taobao.pelrerix_push.request;

/**
 * Result callback for pelrerix_push requests, with the same shape as the plugin version.
 */
public interface ITBNetworkListener extends RequestCallback {

    void onError(TBResponse response);

    void onSuccess(TBResponse response);

}
