// Stand-in for the IM SDK core's push switch (com.alibaba.mobileim.xplugin.tcms.PushManager, outside code no file
// holds): whether messages rely on the push long link.
package com.alibaba.mobileim.xplugin.tcms;

public class PushManager {
    private static volatile boolean sRelyOnXPush;

    public static boolean isRelyOnXPush() {
        return sRelyOnXPush;
    }

    public static void setRelyOnXPush(boolean relyOnXPush) {
        sRelyOnXPush = relyOnXPush;
    }
}
