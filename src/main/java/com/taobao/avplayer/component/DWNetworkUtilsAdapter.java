/*
 * Reports the network type for the player as one of five labels, falling back to "2G" for anything
 * else or any failure.
 */
package com.taobao.avplayer.component;

import anet.channel.status.NetworkStatusHelper;

import com.taobao.adapter.INetworkUtilsAdapter;

/**
 * 网络状态判断
 */
public class DWNetworkUtilsAdapter implements INetworkUtilsAdapter {

    @Override
    public String getNetworkStutas() {
        try {
            String networkType = NetworkStatusHelper.getStatus().getType();
            // For example, "WIFI" is returned as is, while an unlisted type such as "NONE" falls
            // through to "2G". A null type makes the string switch throw, and the catch turns that
            // into "2G" too.
            switch (networkType) {
                case "WIFI":
                case "5G":
                case "4G":
                case "3G":
                case "2G":
                    return networkType;
            }
        } catch (Exception e) {
            return "2G";
        }
        return "2G";
    }

    @Override
    public boolean isConnected() {
        return NetworkStatusHelper.isConnected();
    }


}
