// Stand-in for the tcms push SDK's crash handler switch (com.alibaba.tcms.track.CrashHandler, outside code no file
// holds): keeps the switch; no handler is installed.
package com.alibaba.tcms.track;

public class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private volatile boolean enable;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
