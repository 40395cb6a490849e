package com.youku.garbeto.livebase.listener;

/**
 * Reasons passed to onStop when an active push stream ends.
 */
public enum StopCase {

    DISCONNECT, // 服务器断开连接
    NETWORK_OFF, // 断网
    BACKGROUND_KILL // 后台杀进程
}
