/*
 * Receives the error or success response of a request as a TBResponse.
 */
package com.taobao.pelrerix_plugin.request;

public interface ITBNetworkListener {

    void onError(TBResponse response);

    void onSuccess(TBResponse response);

}
