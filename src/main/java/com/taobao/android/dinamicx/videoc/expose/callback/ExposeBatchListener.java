package com.taobao.android.dinamicx.videoc.expose.callback;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.util.List;

/**
 * 曝光批量事件监听器接口，负责监听批量曝光和隐藏事件的回调。
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeBatchListener<ExposeKey, ExposeData> {

    /**
     * 当一批曝光项被曝光时触发此回调方法。
     *
     * @param entries 包含曝光项的列表，每个曝光项由其唯一标识和数据内容构成
     * @param scene   曝光项所属的场景标识
     */
    void onBatchExposed(@NonNull List<Pair<ExposeKey, ExposeData>> entries, String scene);

    /**
     * 当一个曝光项被隐藏时触发此回调方法。
     *
     * @param key   曝光项的唯一标识
     * @param data  曝光项的数据内容
     * @param scene 曝光项所属的场景标识
     */
    void onItemHidden(ExposeKey key, ExposeData data, String scene);
}
