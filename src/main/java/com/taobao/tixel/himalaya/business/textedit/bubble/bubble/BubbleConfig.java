/*
 * Fluent holder of on/off flags for a bubble's delete, rotate and scale handles and its border;
 * all start true.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

/**
 * 气泡样式配置类
 * <p>
 */
public class BubbleConfig {
    private boolean mShowDelete = true;
    private boolean mShowRotate = true;
    private boolean mShowScale = true;
    /**
     * No setter exists for this flag, so isShowBorder always returns true.
     */
    private boolean mShowBorder = true;

    public BubbleConfig setShowDelete(boolean showDelete) {
        mShowDelete = showDelete;
        return this;
    }

    public BubbleConfig setShowRotate(boolean showRotate) {
        mShowRotate = showRotate;
        return this;
    }

    public BubbleConfig setShowScale(boolean showScale) {
        mShowScale = showScale;
        return this;
    }

    public boolean isShowDelete() {
        return mShowDelete;
    }

    public boolean isShowRotate() {
        return mShowRotate;
    }

    public boolean isShowScale() {
        return mShowScale;
    }

    public boolean isShowBorder() {
        return mShowBorder;
    }

    /**
     * Sets the three handle flags to true, which matches their field defaults.
     */
    public static BubbleConfig createDefault() {
        return new BubbleConfig().setShowDelete(true).setShowRotate(true).setShowScale(true);
    }
}
