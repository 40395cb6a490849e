/*
 * Gives a host View a FrameLayout-style foreground drawable that is drawn over the host's content.
 * The host creates the helper and forwards its drawable-state changes, size changes and drawing to
 * it, calling drawForeground itself. setForeground connects the drawable's callback to the host
 * and copies the host's state into it. Bounds are computed lazily inside drawForeground, and only
 * after requestBoundsUpdate(true) or markBoundsDirty has set the dirty flag.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * 在View中使用源码中 {@see android.widget.FrameLayout}
 * 这一套做法，使得View也拥有 foreground 的能力
 *
 */
public class ForegroundHelper {
    private final View hostView;
    private Drawable foreground;
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();

    /**
     * FILL stretches the drawable over the whole target rect, so its intrinsic size is ignored.
     */
    private int gravity = Gravity.FILL;

    /**
     * When true the foreground covers the whole view; when false it is inset by the host's
     * padding.
     */
    protected boolean ignorePadding = true;

    /**
     * Only drawForeground reads and clears this flag. It starts false, so no bounds are computed
     * until the host marks them dirty.
     */
    boolean boundsChanged = false;

    public ForegroundHelper(View hostView) {
        this.hostView = hostView;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            // A gravity missing one axis gets a default for it, so passing Gravity.BOTTOM is
            // stored as BOTTOM|START, and CENTER_HORIZONTAL as CENTER_HORIZONTAL|TOP.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;

            if (this.gravity == Gravity.FILL && this.foreground != null) {
                Rect padding = new Rect();
                this.foreground.getPadding(padding);
            }

            hostView.requestLayout();
        }
    }

    public boolean isForegroundDrawable(Drawable drawable) {
        // Compares by identity, so the host can recognise its own foreground among drawables
        // passed to it.
        return drawable == foreground;
    }

    public void jumpDrawableToCurrentState() {
        if (foreground != null) foreground.jumpToCurrentState();
    }

    public void drawableStateChanged() {
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(hostView.getDrawableState());
        }
    }

    public void setForeground(Drawable foreground) {
        if (this.foreground != foreground) {
            if (this.foreground != null) {
                // Detaching the old drawable and unscheduling its pending callbacks keeps it from
                // invalidating or animating the host after replacement.
                this.foreground.setCallback(null);
                hostView.unscheduleDrawable(this.foreground);
            }

            this.foreground = foreground;

            if (foreground != null) {
                // Invalidations and scheduled frames from the new drawable are routed to the host
                // view.
                foreground.setCallback(hostView);
                // 同步宿主View当前的drawable状态
                if (foreground.isStateful()) {
                    foreground.setState(hostView.getDrawableState());
                }

                if (gravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    foreground.getPadding(padding);
                }
            }
            // Layout and redraw are both requested so the new drawable shows up on the next frame.
            hostView.requestLayout();
            hostView.invalidate();
        }
    }

    public Drawable getForeground() {
        return foreground;
    }

    // 对应源码中 FrameLayout#onSizeChanged(int w, int h, int oldw, int oldh)
    // 尺寸变化时标记需要重新计算前景的边界
    public void requestBoundsUpdate(boolean changed) {
        if (changed) {
            this.boundsChanged = true;
        }
    }

    public void markBoundsDirty() {
        this.boundsChanged = true;
    }


    public void drawForeground(Canvas canvas) {
        /**
         * 源码中是放在 dispatchDraw 中进行绘制的，主要实现参照
         *      {@see FrameLayout#onDraw(Canvas canvas) }
         *      {@see FrameLayout#dispatchDraw(Canvas canvas) }
         *
         * 这里已约束。通过对外提供方法，让自定义View在dispatchDraw(Canvas)正确的位置调用
         *
         */
        if (foreground != null) {
            Drawable foreground = this.foreground;

            if (this.boundsChanged) {
                // The flag is cleared first, so the cached overlayBounds are reused on later draws
                // until the next size change.
                this.boundsChanged = false;

                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;

                // Right minus left gives the size in the host's own coordinates, independent of
                // where the host sits in its parent.
                final int width = hostView.getRight() - hostView.getLeft();
                final int height = hostView.getBottom() - hostView.getTop();

                if (ignorePadding) {
                    selfBounds.set(0, 0, width, height);
                } else {
                    selfBounds.set(hostView.getPaddingLeft(), hostView.getPaddingTop(),
                            width - hostView.getPaddingRight(), height - hostView.getPaddingBottom());
                }

                // Example: a 200x100 host with padding ignored, CENTER gravity and a 40x40
                // drawable gives overlayBounds (80, 30, 120, 70). With FILL the overlay equals
                // selfBounds.
                Gravity.apply(
                        gravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(),
                        selfBounds, overlayBounds
                );

                foreground.setBounds(overlayBounds);
            }

            // The drawable is drawn with whatever bounds it last received, even when none were
            // computed on this pass.
            foreground.draw(canvas);
        }
    }

}
