package com.taobao.android.dinamicx.videoc.expose.callback;

/**
 * 曝光过滤器接口，负责决定某个曝光项是否应该被曝光。
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeFilter<ExposeKey, ExposeData> {

    /**
     * 判断是否应该曝光该项目。
     *
     * @param key   曝光项的唯一标识
     * @param data  曝光项的数据内容
     * @param scene 曝光项所属的场景标识
     * @return 如果应该曝光返回true，否则返回false
     */
    boolean shouldExpose(ExposeKey key, ExposeData data, String scene);
}
