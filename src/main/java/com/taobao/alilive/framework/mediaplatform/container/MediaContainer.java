/*
 * Describes a container that exposes its FrameLayout, identity, name, gravity, margins and size, a
 * guide-added flag and whether it opens from a popup window. Size2 and Margins are plain mutable
 * holders for those values.
 */
package com.taobao.alilive.framework.mediaplatform.container;

import android.widget.FrameLayout;

public interface MediaContainer {
    /**
     * Default bottom and right margin values, in whatever unit implementers apply.
     */
    public static final int DEFAULT_MARGIN_BOTTOM = 32;
    public static final int DEFAULT_MARGIN_RIGHT = 16;

    void dismissContainerView();

    String getContainerIdentifier();

    String getContainerName();

    FrameLayout getContainerView();

    int getGravity();

    Margins getMargins();

    Size2 getSize();

    boolean isGuideAdded();

    boolean isPopupWindowEntry();

    void setGuideAdded(boolean added);

    public class Size2 {
        public float height;
        public float width;

        /**
         * The arguments are ordered width, then height.
         */
        public Size2(float f, float f2) {
            this.width = f;
            this.height = f2;
        }

        @Override
        public String toString() {
            return "Size{width=" + this.width + ", height=" + this.height + '}';
        }
    }

    public class Margins {
        public int bottom;
        public int left;
        public int right;
        public int top;

        /**
         * The arguments are ordered left, top, right, bottom.
         */
        public Margins(int i, int i2, int i3, int i4) {
            this.left = i;
            this.top = i2;
            this.right = i3;
            this.bottom = i4;
        }

        @Override
        public String toString() {
            return "Margins{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + '}';
        }
    }
}
