package com.taobao.android.dinamicx.videoc.expose.callback;

/**
 * 曝光事件监听器接口，负责监听单个曝光事件的回调。
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeEventListener<ExposeKey, ExposeData> {

    /**
     * 当曝光项被曝光时触发此回调方法。
     *
     * @param key   曝光项的唯一标识
     * @param data  曝光项的数据内容
     * @param scene 曝光项所属的场景标识
     */
    void onItemExposed(ExposeKey key, ExposeData data, String scene);
}
