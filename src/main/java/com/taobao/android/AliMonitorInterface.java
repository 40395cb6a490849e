package com.taobao.android;

/**
 * The monitor service that MonitorLocator finds by name: an implementation is the class
 * "com.taobao.android.AliMonitorImp".
 */
public interface AliMonitorInterface {
}
