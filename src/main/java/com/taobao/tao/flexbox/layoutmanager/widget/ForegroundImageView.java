/*
 * Adds a foreground drawable to the URL-loading image view by forwarding its drawing, state,
 * layout and gravity hooks to a ForegroundHelper. The helper gets its bounds refreshed on layout
 * and size changes, and its state updated on drawable state changes. It is drawn after the image,
 * so the foreground sits on top.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.tao.flexbox.layoutmanager.view.ForegroundHelper;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ForegroundImageView extends TUrlImageView {
    /**
     * Field initializers run only after the superclass constructor returns, so any overridden hook
     * that constructor invokes still sees mImpl as null; the null checks below cover that window.
     */
    private final ForegroundHelper mImpl = new ForegroundHelper(this);

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getForegroundGravity() {
        if (mImpl != null) {
            return mImpl.getGravity();
        } else {
            // Reached only during superclass construction, before the helper exists.
            return super.getForegroundGravity();
        }
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if (mImpl != null) {
            mImpl.setGravity(foregroundGravity);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Also accepts the helper's foreground drawable, so that its invalidations redraw this
        // view.
        return super.verifyDrawable(who) || (mImpl != null && mImpl.isForegroundDrawable(who));
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mImpl != null) {
            mImpl.jumpDrawableToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (mImpl != null) {
            mImpl.drawableStateChanged();
        }
    }

    /**
     * Calls made before the helper exists are ignored rather than passed to the superclass.
     */
    @Override
    public void setForeground(Drawable drawable) {
        if (mImpl != null) {
            mImpl.setForeground(drawable);
        }
    }

    @Override
    public Drawable getForeground() {
        return mImpl.getForeground();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The changed flag lets the helper decide whether its bounds must be recomputed.
        if (mImpl != null) {
            mImpl.requestBoundsUpdate(changed);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only flags the bounds as stale; recalculating them is left to the helper.
        if (mImpl != null) {
            mImpl.markBoundsDirty();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the image first and the foreground second, so the foreground overlays it.
        super.draw(canvas);

        if (mImpl != null) {
            mImpl.drawForeground(canvas);
        }
    }
}
