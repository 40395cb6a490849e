// Stand-in for the push-channel SDK's com.taobao.accs.base.AccsConnectStateListener: told when the push channel
// connects or disconnects.
package com.taobao.accs.base;

public interface AccsConnectStateListener {
    void onConnected(TaoBaseService.ConnectInfo connectInfo);

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo);
}
