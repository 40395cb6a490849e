package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;

/**
 * Receives the steps of an mtop load, each with the key of the api that answered: the load events
 * (with the model on SUCCESS when there is one) and the API's own failures.
 */
public interface MtopModelLoadDataCallBack {

    void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey);

    void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey, Object data);

    void onError(String apiResponseKey, String errorCode, String errorMsg, Object data);
}
