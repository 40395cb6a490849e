package com.taobao.taopai.business.image.edit.tag;

import android.view.View;

/**
 * 标签拖动监听器
 */
public interface LabelListener {
    /**
     * 拖动完成, 触发消失事件
     * @param v 当前view
     */
    void onLabelRemove(View v);

    /**
     * 标签拖动事件
     * @param v 当前view
     * @param dx 拖动位置x
     * @param dy 拖动位置y
     */
    void onLabelDrag(View v, int dx, int dy);
}
