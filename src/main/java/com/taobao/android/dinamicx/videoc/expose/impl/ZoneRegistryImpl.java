/*
 * Keeps registered exposure zones in a HashSet and starts, stops or lists them either all together
 * or filtered by scene. A zone equal to one already held is ignored on add, and iteration follows
 * the set's hash order, not insertion order. Scene matching calls equals on each zone's getScene
 * result, so it relies on zones returning a non-null scene.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import android.support.annotation.NonNull;

import com.taobao.android.dinamicx.videoc.expose.zone.ExposeZone;
import com.taobao.android.dinamicx.videoc.expose.zone.ZoneRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ZoneRegistryImpl 是曝光区域注册表的实现类，负责管理所有的曝光区域（ExposeZone）。
 * 通过实现 ZoneRegistry 接口，提供添加、启动和停止曝光区域的功能。
 *
 * @param <ExposeKey> 曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public class ZoneRegistryImpl<ExposeKey, ExposeData> implements ZoneRegistry<ExposeKey, ExposeData> {
    // 存储所有已添加的曝光区域
    private final Set<ExposeZone<ExposeKey, ExposeData>> zones = new HashSet<>();

    /**
     * 添加一个曝光区域。
     *
     * @param zone 要添加的曝光区域
     */
    @Override
    public void addZone(@NonNull ExposeZone<ExposeKey, ExposeData> zone) {
        zones.add(zone);
    }

    /**
     * 启动所有已添加的曝光区域。
     */
    @Override
    public void startAll() {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            startZone(zone);
        }
    }

    /**
     * 启动指定的曝光区域。
     *
     * @param zone 要启动的曝光区域
     */
    public void startZone(@NonNull ExposeZone<ExposeKey, ExposeData> zone) {
        zone.start();
    }

    /**
     * 启动特定场景的所有曝光区域。
     *
     * @param scene 要启动的场景名称
     */
    @Override
    public void startScene(@NonNull String scene) {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (zone.getScene().equals(scene)) {
                // Calls start directly rather than through startZone; the effect is the same
                // unless a subclass overrides startZone.
                zone.start();
            }
        }
    }

    /**
     * 停止所有已添加的曝光区域。
     */
    @Override
    public void stopAll() {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            stopZone(zone);
        }
    }

    /**
     * 停止指定的曝光区域。
     *
     * @param zone 要停止的曝光区域
     */
    public void stopZone(@NonNull ExposeZone<ExposeKey, ExposeData> zone) {
        zone.stop();
    }

    /**
     * 停止特定场景的所有曝光区域。
     *
     * @param scene 要停止的场景名称
     */
    @Override
    public void stopScene(@NonNull String scene) {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (zone.getScene().equals(scene)) {
                stopZone(zone);
            }
        }
    }

    /**
     * 获取所有已添加的曝光区域。
     *
     * @return 曝光区域的集合
     */
    @Override
    public Collection<ExposeZone<ExposeKey, ExposeData>> getZones() {
        // Hands back the internal set itself, so changes a caller makes to it alter the registry,
        // and adding or removing zones during one of the loops above would throw
        // ConcurrentModificationException.
        return zones;
    }

    /**
     * 根据场景获取所有相关的曝光区域。
     *
     * @param scene 场景名称
     * @return 特定场景下的曝光区域列表
     */
    @Override
    public List<ExposeZone<ExposeKey, ExposeData>> getZonesByScene(@NonNull String scene) {
        // Builds a new list on each call; it is empty when no zone has the scene, and editing it
        // does not affect the registry.
        List<ExposeZone<ExposeKey, ExposeData>> sceneZones = new ArrayList<>();
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (zone.getScene().equals(scene)) {
                sceneZones.add(zone);
            }
        }
        return sceneZones;
    }
}
