package com.taobao.msg.messagekit.adapter;

/**
 * The host's monitor, held by ConfigManager (optional).
 */
public interface MonitorAdapter {
}
