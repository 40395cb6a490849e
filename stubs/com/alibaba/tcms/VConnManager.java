// Stand-in for the tcms push SDK's connection manager (com.alibaba.tcms.VConnManager, outside code no file holds).
// No tcms connection stands behind it: init reports nothing, there is no private channel ("") and the status,
// dump and heartbeat calls send nothing.
package com.alibaba.tcms;

import android.content.Context;

import com.alibaba.tcms.vconn.ChannelConnectionListener;

public class VConnManager {
    private static final VConnManager INSTANCE = new VConnManager();

    public static VConnManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, ChannelConnectionListener listener, Object extra) {
    }

    public String getPrivateChannelNo() {
        return "";
    }

    public void dump(String filePath) {
    }

    public void requireTcmsStatus() {
    }

    public void clearWearyCheck() {
    }

    public void sendHeartbeat() {
    }
}
