package com.taobao.android.dinamicx.videoc.expose.callback;

import java.util.Map;

/**
 * 曝光过滤器接口，支持基于Map数据结构的曝光过滤逻辑。
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeMapFilter<ExposeKey, ExposeData> {

    /**
     * 判断是否应该曝光该项目，基于Map数据结构。
     *
     * @param key   曝光项的唯一标识
     * @param data  曝光项的数据内容
     * @param scene 曝光项所属的场景标识
     * @param map   包含多个曝光项的数据映射
     * @return 如果应该曝光返回true，否则返回false
     */
    boolean shouldExposeWithMap(ExposeKey key, ExposeData data, String scene, Map<ExposeKey, ExposeData> map);
}
