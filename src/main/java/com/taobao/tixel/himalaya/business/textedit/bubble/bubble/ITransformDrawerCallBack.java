package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

/**
 * Receives per-move scale and rotation steps. See TransformIconDrawer.update for how each step is
 * computed.
 */
public interface ITransformDrawerCallBack {
    /**
     * 缩放
     *
     * @param scale
     */
    void doScale(float scale);

    /**
     * 旋转
     *
     * @param rotate
     */
    void doRotate(float rotate);
}
