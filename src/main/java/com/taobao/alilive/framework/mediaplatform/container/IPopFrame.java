package com.taobao.alilive.framework.mediaplatform.container;

/**
 * 浮层接口
 *
 */
public interface IPopFrame {
    /**
     * 关闭浮层
     */
    void dismiss();
}
