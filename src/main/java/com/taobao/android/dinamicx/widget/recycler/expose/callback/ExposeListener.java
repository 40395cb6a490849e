package com.taobao.android.dinamicx.widget.recycler.expose.callback;

/**
 * 滚动曝光需要兼容的接口
 */
public interface ExposeListener {
    /**
     * 当某一个元素曝光
     */
    void onAppear(int pos);
}
