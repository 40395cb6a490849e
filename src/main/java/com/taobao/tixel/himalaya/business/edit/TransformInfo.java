/*
 * Holds a clip's size, offset, scale and rotation as public floats.
 */
package com.taobao.tixel.himalaya.business.edit;

public class TransformInfo implements Cloneable {
    /**
     * 宽度
     **/
    public float mWidth;
    /**
     * 高度
     **/
    public float mHeight;
    /**
     * X坐标偏移量
     */
    public float mXOffset;
    /**
     * Y坐标偏移量
     */
    public float mYOffset;
    /**
     * 缩放比例
     */
    public float mScale;
    /**
     * 旋转角度
     */
    public float mRotate;

    /**
     * All fields are floats, so the shallow copy is fully independent of the original; null comes
     * back only if cloning fails.
     */
    @Override
    public TransformInfo clone()  {
        try {
            return (TransformInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
