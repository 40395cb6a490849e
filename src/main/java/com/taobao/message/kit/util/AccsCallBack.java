package com.taobao.message.kit.util;

import java.io.Serializable;

/**
 * The ACCS (long link) connection state as the message kit passes it on.
 */
public interface AccsCallBack {

    /** One connection change: host, whether in-app and center host, connected, and the error. */
    class ConnectInfo implements Serializable {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public boolean connected;
        public int errorCode;
        public String errorDetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost, int errorCode, String errorDetail) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
            this.errorCode = errorCode;
            this.errorDetail = errorDetail;
        }
    }
}
