// Stand-in for the media player SDK's network hook com.taobao.adapter.INetworkUtilsAdapter (outside
// code): the host tells the player the network type ("WIFI", "4G", ...) and whether it is connected.
package com.taobao.adapter;

public interface INetworkUtilsAdapter {
    String getNetworkStutas();

    boolean isConnected();
}
