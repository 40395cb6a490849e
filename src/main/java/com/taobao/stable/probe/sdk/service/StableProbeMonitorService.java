/*
 * Keeps observers in a map keyed by their own ID, and the map is created on the first valid
 * registration. Registering an observer whose ID is already present replaces the earlier one. A
 * lookup returns null when nothing was registered or the ID is unknown.
 */
package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常监控基础服务
 */
public abstract class StableProbeMonitorService {

    /**
     * 监听map
     */
    public Map<String, StableProbeMonitorObsever> moniterObsevers;


    /**
     * 设置监听者
     *
     * @param moniterObsever 监听者
     */
    public void setMoniterObsever(StableProbeMonitorObsever moniterObsever) {
        // Observers with a null or empty ID are ignored without notice. getID() is called up to
        // three times, so it must return the same value on each call.
        if (moniterObsever != null && moniterObsever.getID() != null && moniterObsever.getID().length() > 0) {
            if (moniterObsevers == null) {
                moniterObsevers = new HashMap<>();
            }
            moniterObsevers.put(moniterObsever.getID(), moniterObsever);
        }
    }

    /**
     * 获取监听者
     */
    public StableProbeMonitorObsever getMoniterObsever(String id) {
        if (moniterObsevers != null && moniterObsevers.containsKey(id)) {
            return moniterObsevers.get(id);
        }
        return null;
    }
}
