/*
 * Extends the GPU image view with pluggable ViewTool features such as graffiti and mosaic brushes.
 * It passes each event on to the tools that implement the matching interface. BitmapListener tools
 * get each new image, CanvasDrawable tools draw after the children, TouchListener tools see every
 * touch event, and ReleaseListener tools are released on detach. On a lift in Mode.NONE it also
 * reports the touch point through the label click callback. Tools run in the order they were
 * added.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.view.feature.BitmapListener;
import com.taobao.taopai.business.image.edit.view.feature.CanvasDrawable;
import com.taobao.taopai.business.image.edit.view.feature.ClickListener;
import com.taobao.taopai.business.image.edit.view.feature.ReleaseListener;
import com.taobao.taopai.business.image.edit.view.feature.TouchListener;
import com.taobao.taopai.business.image.edit.view.feature.ViewTool;
import com.taobao.taopai.business.image.edit.view.feature.brush.GraffitiTool;
import com.taobao.taopai.business.image.edit.view.feature.brush.MosaicTool;

import java.util.ArrayList;
import java.util.List;

public class FeatureGPUImageView extends GpuImageView {

    public enum Mode {
        GRAFFITI, NONE, MOSAIC
    }

    public interface FeatureTouchListener {
    }


    private FeatureTouchListener mOnFeatureTouchListener;

    private Bitmap mCurrentBitmap;

    /**
     * Kept so that tools added after construction can init with the same XML attributes.
     */
    private AttributeSet mAttrs;

    private List<ViewTool<FeatureGPUImageView>> mFeatureList = new ArrayList<>();

    /**
     * NONE is the default; here the mode only decides whether a lift reports a label click.
     */
    private Mode mMode = Mode.NONE;

    private int mTouchX;
    private int mTouchY;
    /**
     * Platform touch slop in pixels, the most a finger may move and still count as a tap in
     * isClickInView.
     */
    private int mTouchSlop;
    private boolean mPerformClick;

    public FeatureGPUImageView(@NonNull Context context) {
        this(context, null);
    }

    public FeatureGPUImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setOnFeatureTouchListener(FeatureTouchListener listener) {
        mOnFeatureTouchListener = listener;
    }

    private ClickListener mOnClickForLabelCallback;

    public void setClickForLabelCallback(ClickListener listener) {
        mOnClickForLabelCallback = listener;
    }

    private SurfaceView getSurfaceView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SurfaceView) {
                return (SurfaceView) child;
            } else if (child instanceof ViewGroup) {
                return getSurfaceView((ViewGroup) child);
            }
        }
        return null;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public void addFeature(ViewTool<FeatureGPUImageView> feature) {
        // Binds the tool to this view before init so init can use it. A tool added after setImage
        // gets no bitmap until the next setImage call.
        feature.setView(this);
        feature.init(getContext(), mAttrs, 0);
        mFeatureList.add(feature);
    }

    public GraffitiTool getGraffitiFeature() {
        for (ViewTool feature : mFeatureList) {
            // Matches the exact class, so subclasses are not found; returns the first match or
            // null.
            if (feature.getClass() == GraffitiTool.class) {
                return (GraffitiTool) feature;
            }
        }
        return null;
    }

    public MosaicTool getMosaicFeature() {
        for (ViewTool feature : mFeatureList) {
            if (feature.getClass() == MosaicTool.class) {
                return (MosaicTool) feature;
            }
        }
        return null;
    }


    @Override
    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        // The tools get the same bitmap instance passed to the GPU view, in list order.
        super.setImage(mCurrentBitmap);
        for (ViewTool feature : mFeatureList) {
            if (feature instanceof BitmapListener) {
                ((BitmapListener) feature).setSourceBitmap(mCurrentBitmap);
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (ViewTool feature : mFeatureList) {
        }
        super.onLayout(changed, left, top, right, bottom);
        for (ViewTool feature : mFeatureList) {
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ViewTool feature : mFeatureList) {
        }
        // Tools draw after the children, so their strokes appear over the image, later tools on
        // top of earlier ones.
        super.dispatchDraw(canvas);
        for (ViewTool feature : mFeatureList) {
            if (feature instanceof CanvasDrawable) {
                ((CanvasDrawable) feature).draw(canvas);
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewTool feature : mFeatureList) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mCurrentBitmap != null) {
            // Recycles the bitmap passed to setImage, so callers must not use it after detach; a
            // later reattach starts with no bitmap.
            mCurrentBitmap.recycle();
        }

        mCurrentBitmap = null;

        for (ViewTool feature : mFeatureList) {
            if (feature instanceof ReleaseListener) {
                ((ReleaseListener) feature).release();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (ViewTool feature : mFeatureList) {

        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = x;
                mTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // True while the finger stays within the slop of the down point; e.g. with slop
                // 16, down at (100, 100), a move to (110, 95) is true and one to (120, 100) is
                // false.
                mPerformClick = isClickInView(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mOnClickForLabelCallback != null) {
                    // In NONE mode every lift reports its point to the label callback, however far
                    // the finger moved.
                    if (getMode() == Mode.NONE) {
                        mOnClickForLabelCallback.onClick(x, y);
                    }
                }
                break;
        }

        // Tools get every event after the click handling, whatever the mode.
        for (ViewTool<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchListener) {
                ((TouchListener) feature).onTouch(event);
            }
        }

        // Always consumes the event so that this view receives the rest of the gesture.
        return true;
    }

    private boolean isClickInView(int x, int y) {
        return Math.abs(x - mTouchX) <= mTouchSlop && Math.abs(y - mTouchY) <= mTouchSlop;
    }

    public Bitmap getBitmap() {
        return mCurrentBitmap;
    }

    public Rect getImageRect() {
        // This view's bounds in its parent's coordinates from the last layout; all zero before the
        // first layout.
        Rect rect = new Rect();
        rect.top = getTop();
        rect.bottom = getBottom();
        rect.left = getLeft();
        rect.right = getRight();
        return rect;
    }

}
