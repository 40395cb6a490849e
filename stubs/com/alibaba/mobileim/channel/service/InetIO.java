// Stand-in for the IM SDK core's native network layer (com.alibaba.mobileim.channel.service.InetIO, outside code
// no file holds; its calls go to the SDK's native library). No native engine stands behind it: the calls are taken
// and change nothing.
package com.alibaba.mobileim.channel.service;

public class InetIO {
    private static final InetIO INSTANCE = new InetIO();

    public static InetIO getInstance() {
        return INSTANCE;
    }

    /** Tells the native layer whether messages come by the push long link (1) or the short link (0). */
    public void notifyXPushEnableWrapper(int enable) {
    }

    /** Tells the native layer the app is in front (1). */
    public void java_nSetForeground(int foreground) {
    }

    /** Hands the native layer the tcms private channel number. */
    public void java_nsetChannelNo(String channelNo) {
    }
}
