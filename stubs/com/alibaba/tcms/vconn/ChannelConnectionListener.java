// Stand-in for the tcms push SDK's connection listener (com.alibaba.tcms.vconn.ChannelConnectionListener, outside
// code no file holds).
package com.alibaba.tcms.vconn;

public interface ChannelConnectionListener {
    void channelConnectSuccess();

    void channelConnectFails();
}
