package com.taobao.message.zhouyi.databinding.model;

/** Receives the steps of a model's load, and its failure with the server's code and message. */
public interface IDataLoadCallback {

    void onLoadEvent(DataLoadEvent loadEvent);

    void onError(String errCode, String errDescription, Object data);
}
