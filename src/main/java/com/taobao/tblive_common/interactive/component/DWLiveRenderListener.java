package com.taobao.tblive_common.interactive.component;

/**
 *
 * 绘制完成回调
 *
 */
public interface DWLiveRenderListener {
    /**
     * 绘制成功，组件成功后展示
     * @param component
     */
    void onRenderFinished(DWComponent component);
    /**
     * 绘制失败
     */
    void onRenderFailed(String msg);
}
