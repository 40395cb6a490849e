package com.taobao.pelrerix_plugin.request;

/**
 * Receives TBResponse outcomes, and onFailure may receive null.
 */
public interface TBResponseListener {

    void onSuccess(TBResponse response);

    void onFailure(TBResponse response);

}
