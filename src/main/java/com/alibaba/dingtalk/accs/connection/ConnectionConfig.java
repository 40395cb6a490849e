package com.alibaba.dingtalk.accs.connection;

import com.alibaba.dingtalk.accs.AccsLogger;

/**
 * Process-wide settings of the connection over the push channel, set by the message SDK before it
 * starts the channel: the logger the connection writes to and the module type it runs as.
 */
public class ConnectionConfig {

    private static volatile int moduleType;

    public static void setLogger(AccsLogger logger) {
        AccsLog.setLogger(logger);
    }

    public static void setModuleType(int type) {
        moduleType = type;
    }
}
