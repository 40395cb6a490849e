/*
 * Sends INetDataObject or NetRequest requests, either through a listener or as a returned
 * NetResponse, and builds NetRequests from INetDataObjects.
 */
package com.taobao.taolive.sdk.adapter.network;

public interface INetworkAdapter {
    void request(INetDataObject object, INetworkListener listener, boolean sync);
    void request(NetRequest request, INetworkListener listener);
    NetResponse request(NetRequest request);
    NetRequest buildRequest(INetDataObject request);
}
