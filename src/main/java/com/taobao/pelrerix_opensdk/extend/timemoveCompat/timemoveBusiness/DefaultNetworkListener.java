/*
 * Implements every INetworkListener callback as an empty body, so subclasses override only the
 * replies they need, and calling super from an override does nothing.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

/**
 * 默认 INetWorkListener 回调
 */
public class DefaultNetworkListener implements INetworkListener {

    @Override
    public void onSuccess(int i, NetResponse response, NetBaseOutDo nbod, Object arg) {

    }

    @Override
    public void onError(int i, NetResponse netResponse, Object arg) {

    }

    @Override
    public void onSystemError(int i, NetResponse netResponse, Object arg) {

    }

}
