package com.taobao.android.dinamicx.widget.recycler.expose.callback;

/**
 * 用于曝光上报时候，获取某个position的元素唯一标示
 */
public interface ItemKeyProvider {
    /**
     * 返回列表item的唯一标实
     */
    String getItemKey(int pos);
}
