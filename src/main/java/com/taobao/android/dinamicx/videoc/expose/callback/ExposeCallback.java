package com.taobao.android.dinamicx.videoc.expose.callback;

/**
 * 曝光回调接口，提供所有与曝光事件相关的回调方法的聚合。
 * <p>
 * 此接口汇集了曝光事件监听、过滤、批量处理等功能的回调方法。
 * </p>
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeCallback<ExposeKey, ExposeData> extends
        ExposeEventListener<ExposeKey, ExposeData>,
        ExposeFilter<ExposeKey, ExposeData>,
        ExposeBatchListener<ExposeKey, ExposeData>,
        ExposeMapFilter<ExposeKey, ExposeData> {
    // 此接口为回调方法的聚合，具体方法在各自子接口中定义
}
