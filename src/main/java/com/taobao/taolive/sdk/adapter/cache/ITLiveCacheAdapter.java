package com.taobao.taolive.sdk.adapter.cache;

import android.content.Context;

/**
 * Cache storage supplied by the host app; keys are plain strings and values may be any Object.
 */
public interface ITLiveCacheAdapter {

    /**
     * 存储缓存数据
     * @param key 存储的键值
     * @param obj 存储的数据
     */
    boolean writeData(Context context, String key, Object obj);

    /**
     * 读取缓存数据
     * @param key 读取的键值
     * @return 缓存数据
     */
    Object readData(Context context, String key);


    /**
     * 判断是否包含当前键值所需缓存数据
     * @return true为含有，false为无
     */
    boolean containForKey(Context context, String key);


}
