/*
 * Defines the callback contract that connection users implement. It also defines a three-state
 * status enum with codes 0, 1 and 2, which OverAccsConnection keeps in order to answer
 * isConnected.
 */
package com.alibaba.dingtalk.accs;

import com.taobao.accs.base.TaoBaseService;

/**
 * overaccs conn
 */
public interface Connection {
    interface ConnectionListener {
        void onConnected(TaoBaseService.ConnectInfo connectInfo);

        void onDisconnected(TaoBaseService.ConnectInfo connectInfo);

        void onReceived(String dataId, String tag, byte[] data);

        void onSendDataAfter(String dataId, String tag, byte[] data);

        void onSendDataError(String tag, String dataId, int errorCode);
    }

    /**
     * status
     */
    enum Status {
        INIT(0),
        CONNECTED(1),
        DISCONNECTED(2);

        public int code;

        Status(int code) {
            this.code = code;
        }
    }
}
