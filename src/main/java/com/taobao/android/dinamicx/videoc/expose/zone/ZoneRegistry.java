package com.taobao.android.dinamicx.videoc.expose.zone;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.List;

/**
 * 曝光区域注册表接口。
 * <p>
 * 用于统一管理和注册所有的曝光区域（Zone），支持批量启动、停止和按场景操作。
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ZoneRegistry<ExposeKey, ExposeData> {

    /**
     * 添加一个曝光区域。
     *
     * @param zone 要添加的曝光区域
     */
    void addZone(@NonNull ExposeZone<ExposeKey, ExposeData> zone);

    /**
     * 启动所有已注册的曝光区域。
     */
    void startAll();

    /**
     * 按场景启动所有相关曝光区域。
     *
     * @param scene 要启动的场景名称
     */
    void startScene(@NonNull String scene);

    /**
     * 停止所有已注册的曝光区域。
     */
    void stopAll();

    /**
     * 按场景停止所有相关曝光区域。
     *
     * @param scene 要停止的场景名称
     */
    void stopScene(@NonNull String scene);

    /**
     * 获取所有已注册的曝光区域集合。
     *
     * @return 曝光区域集合
     */
    Collection<ExposeZone<ExposeKey, ExposeData>> getZones();

    /**
     * 按场景查询已注册的曝光区域。
     *
     * @param scene 场景名称
     * @return 指定场景下的曝光区域集合
     */
    List<ExposeZone<ExposeKey, ExposeData>> getZonesByScene(@NonNull String scene);
}
