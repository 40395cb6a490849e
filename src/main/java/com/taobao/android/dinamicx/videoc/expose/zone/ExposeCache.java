package com.taobao.android.dinamicx.videoc.expose.zone;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * 曝光缓存层接口。
 * <p>
 * 负责缓存单个 zone 的曝光数据。
 * </p>
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeCache<ExposeKey, ExposeData> {

    /**
     * 放入一条曝光数据（不区分场景）。
     *
     * @param key  曝光项唯一标识
     * @param data 曝光数据内容
     */
    void put(@NonNull ExposeKey key, @Nullable ExposeData data);

    /**
     * 放入一条曝光数据（区分场景）。
     *
     * @param key   曝光项唯一标识
     * @param data  曝光数据内容
     * @param scene 所属场景
     */
    void putWithScene(@NonNull ExposeKey key, @Nullable ExposeData data, String scene);

    /**
     * 删除指定曝光项的缓存。
     *
     * @param key       曝光项唯一标识
     * @param extraData 附加参数
     */
    void remove(@Nullable ExposeKey key, String extraData);

    /**
     * 删除指定曝光项的缓存（区分场景）。
     *
     * @param key                     曝光项唯一标识
     * @param scene                   所属场景
     * @param removeWithoutProcessing 是否跳过其他处理，直接删除
     */
    void removeEntry(@Nullable ExposeKey key, String scene, boolean removeWithoutProcessing);

    /**
     * 删除指定场景下的所有曝光项。
     *
     * @param scene 所属场景
     */
    void removeScene(@NonNull String scene);

    /**
     * 清空所有曝光缓存。
     */
    void clear();

    /**
     * 驱逐（清理）指定场景下的数据。
     *
     * @param scene 所属场景
     */
    void evict(@NonNull String scene);

    /**
     * 刷新缓存。
     */
    void flush();

    /**
     * 重置缓存。
     */
    void reset();

    /**
     * 设置指定场景下的 Key 集合。
     *
     * @param scene     目标场景
     * @param filterKey Key 集合
     */
    void setSceneKeys(@NonNull String scene, @Nullable List<ExposeKey> filterKey);

    /**
     * 获取曝光数据集合。
     *
     * @return 数据集合
     */
    Map<ExposeKey, ExposeData> getExposedMap();

    /**
     * 获取缓存的数据集合。
     *
     * @return 缓存中的数据集合
     */
    Map<ExposeKey, ExposeData> getCachedMap();

    /**
     * 清理指定场景下的某个曝光项。
     *
     * @param key   曝光项唯一标识
     * @param scene 所属场景
     */
    void clearKey(@NonNull ExposeKey key, String scene);
}
