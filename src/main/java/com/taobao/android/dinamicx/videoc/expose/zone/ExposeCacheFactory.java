package com.taobao.android.dinamicx.videoc.expose.zone;

import android.support.annotation.NonNull;

import com.taobao.android.dinamicx.videoc.expose.callback.ExposeCallback;

/**
 * 曝光缓存工厂接口。
 * <p>
 * 负责创建曝光缓存（ExposeCache）实例，用于缓存和管理曝光数据。
 *
 * @param <ExposeKey>    曝光项的唯一标识
 * @param <ExposeData>   曝光项的数据内容
 * @param <CacheDataType> 缓存数据类型（如缓存条目类型）
 */
public interface ExposeCacheFactory<ExposeKey, ExposeData, CacheDataType> {

    /**
     * 创建一个曝光缓存实例。
     *
     * @param callback 曝光回调接口，负责处理曝光事件
     * @param delay    缓存延迟时间
     * @return         新创建的曝光缓存实例
     */
    @NonNull
    ExposeCache<ExposeKey, ExposeData> create(
            @NonNull ExposeCallback<ExposeKey, ExposeData> callback,
            long delay
    );
}
