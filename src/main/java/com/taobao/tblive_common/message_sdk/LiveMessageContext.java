package com.taobao.tblive_common.message_sdk;

/**
 * The state one LiveMessageManager shares with its receivers: the device, the room's biz code
 * while subscribed, whether the subscription is running, and the full-link tracker.
 */
public class LiveMessageContext {
    public static final String STATUS_INIT = "init";
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_STOPPED = "stopped";

    public final String deviceId;
    public final FullLinkManager fullLinkManager = new FullLinkManager();
    public int bizCode;
    public String status = STATUS_INIT;

    public LiveMessageContext(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isRunning() {
        return STATUS_RUNNING.equals(status);
    }
}
