/*
 * A FrameLayout that reports its measured size to a MeasureCallback. The first measure pass after
 * a callback is set triggers onMeasureStart, and later passes trigger onMeasureChanged only when
 * the width or height differs from the last stored values.
 */
package com.taobao.tao.flexbox.layoutmanager.container;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContainerFrameLayout extends FrameLayout {

    private MeasureCallback callback;
    private int currentWidth;
    private int currentHeight;
    /**
     * Set on the first reported pass and never reset, so onMeasureStart fires at most once per
     * instance, even if the callback is replaced.
     */
    private boolean called;

    public ContainerFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMeasureStartCallback(MeasureCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Example: passes measuring 1080x1920, 1080x1920 and then 1920x1080 give
        // onMeasureStart(1080, 1920), then nothing, then onMeasureChanged(1920, 1080).
        if (callback != null && !called) {
            currentWidth = width;
            currentHeight = height;
            called = true;
            callback.onMeasureStart(width, height);
            return;
        }

        // Passes that run before a callback is set still update the stored size here but report
        // nothing.
        if (currentWidth != width || currentHeight != height) {
            currentWidth = width;
            currentHeight = height;
            if (callback != null) {
                callback.onMeasureChanged(width, height);
            }
        }

    }

    public interface MeasureCallback {
        void onMeasureStart(int width, int height);

        void onMeasureChanged(int width, int height);
    }
}
