package com.taobao.tao.flexbox.layoutmanager.adapter;

/**
 * Told how a network request of the layout engine ended.
 */
public interface IRemoteListener {

    void onSuccess(Response response);

    void onError(Response response);
}
