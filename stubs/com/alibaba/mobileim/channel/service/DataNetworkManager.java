// Stand-in for the IM SDK core's network chooser (com.alibaba.mobileim.channel.service.DataNetworkManager, outside
// code no file holds). No IM connection stands behind it: the search for an active data network starts nothing.
package com.alibaba.mobileim.channel.service;

public class DataNetworkManager {
    private static final DataNetworkManager INSTANCE = new DataNetworkManager();

    public static DataNetworkManager getInstance() {
        return INSTANCE;
    }

    public void searchActiveDataNetworkType() {
    }
}
