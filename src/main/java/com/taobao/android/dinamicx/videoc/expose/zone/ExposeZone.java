package com.taobao.android.dinamicx.videoc.expose.zone;

import android.support.annotation.NonNull;

/**
 * 曝光区域接口。
 * <p>
 * 定义一个可管理的曝光区域，支持场景化、生命周期管理和缓存获取。
 * </p>
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeZone<ExposeKey, ExposeData> {

    /**
     * 获取该曝光区域的缓存实例。
     *
     * @return 曝光缓存接口实例
     */
    @NonNull
    ExposeCache<ExposeKey, ExposeData> getCache();

    /**
     * 开始曝光。
     */
    void start();

    /**
     * 停止曝光。
     */
    void stop();

    /**
     * 获取此曝光区域所属的场景。
     *
     * @return 所属场景名称
     */
    @NonNull
    String getScene();

    /**
     * 刷新曝光区域。
     */
    void refresh();

    /**
     * 曝光区域构造器接口。
     * <p>
     * 用于根据缓存和场景创建 ExposeZone 实例。
     * </p>
     *
     * @param <ExposeKey>  曝光项的唯一标识
     * @param <ExposeData> 曝光项的数据内容
     */
    interface ZoneBuilder<ExposeKey, ExposeData> {

        /**
         * 构建曝光区域。
         *
         * @param cache 曝光缓存接口实例
         * @return      新创建的 ExposeZone 实例
         */
        ExposeZone<ExposeKey, ExposeData> build(@NonNull ExposeCache<ExposeKey, ExposeData> cache);

        /**
         * 构建带场景的曝光区域。
         *
         * @param cache 曝光缓存接口实例
         * @param scene 曝光场景名称
         * @return      新创建的 ExposeZone 实例
         */
        ExposeZone<ExposeKey, ExposeData> buildWithScene(
                @NonNull ExposeCache<ExposeKey, ExposeData> cache,
                @NonNull String scene
        );
    }
}
