/*
 * Declares what a host offers interactive components: reading a component's status map, installing
 * entrances or components, registering and unregistering all components, and opening a component's
 * layer.
 */
package com.taobao.taolive.room.mediaplatform.container;

import com.taobao.alilive.interactive.stat.BasePreStat;

import java.util.Map;

public interface IInteractiveComponentInterface {

    public Map<String, String> getComponentStatus(String componentName);
    public void preInstalledComponent(String entrance);
    public void installedComponentEntrance(String entrance);
    public void registerAllComponents();
    public void unRegisterAllComponents();

    void openComponentLayer(String componentName);

    void installedComponent(String componentName, String bizData, BasePreStat preStat);

}
