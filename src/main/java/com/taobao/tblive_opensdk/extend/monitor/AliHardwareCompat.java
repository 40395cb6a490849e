/*
 * Forwards a token and live id to the shared hardware monitor and starts it, and destroys that
 * monitor on request.
 */
package com.taobao.tblive_opensdk.extend.monitor;

/**
 *   description : 硬件相关监控，对外提供
 */
public class AliHardwareCompat {

    public void startHardwareMonitor(String token, String liveId) {
        AliHardwareMonitor aliHardwareMonitor = AliHardwareMonitor.getInstance();
        aliHardwareMonitor.setParams(token, liveId);
        aliHardwareMonitor.start();
    }

    public void onDestoryHardwareMonitor() {
        AliHardwareMonitor.getInstance().destroy();
    }
}
