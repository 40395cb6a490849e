/*
 * Draws the crop frame and dims everything outside it, keeping the rectangle in mCropViewRect in
 * view pixels. The rectangle is set by fitting a target aspect ratio into the padded view, or in
 * freestyle mode 1 by dragging its corners. Each change is reported to the CropRectChangeListener
 * as a copy and triggers a redraw. Layout re-fits the rectangle, falling back to the image view's
 * ratio when none is set here.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.crop.callback.CropRectChangeListener;

/**
 * The crop frame over the image: dims what lies outside the crop rectangle and, in freestyle mode,
 * lets the user drag the rectangle's corners.
 */
public class OverlayView extends View {

    /** Freestyle mode 0 keeps the frame fixed to the target aspect ratio; 1 lets corners be dragged. */
    private int mFreestyleCropMode;
    private float mTargetAspectRatio;
    private final RectF mCropViewRect = new RectF();
    private final Path mFramePath = new Path();
    private final Paint mDimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropRectChangeListener mCallback;
    private GestureCropImageView mImageView;
    /**
     * -1 when no corner is held; otherwise 0 to 3, in the order cornerAt checks them.
     */
    private int mDraggedCorner = -1;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimmedPaint.setColor(0x8C000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void processStyledAttributes(TypedArray a) {
        mDimmedPaint.setColor(a.getColor(R.styleable.PissarroCropView_pissarro_dimmed_color, mDimmedPaint.getColor()));
        mFramePaint.setColor(a.getColor(R.styleable.PissarroCropView_pissarro_frame_color, mFramePaint.getColor()));
    }

    public void setImageView(GestureCropImageView imageView) {
        mImageView = imageView;
    }

    public void setOverlayViewChangeListener(CropRectChangeListener callback) {
        mCallback = callback;
    }

    public void setFreestyleCropMode(int mode) {
        mFreestyleCropMode = mode;
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    /** Fits the largest rectangle of the ratio into the view, centred, and reports it. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // Example: a 1080x1920 view with no padding and ratio 4/3 first tries 1080x810, which
        // fits, so top is (1920-810)/2 = 555. Ratio 0.5 would need a height of 2160, so the frame
        // becomes 960x1920 with left at 60.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout the view has no size, so only the ratio is kept; onLayout fits
        // it later.
        if (width <= 0 || height <= 0 || targetAspectRatio <= 0) {
            return;
        }
        float cropWidth = width;
        float cropHeight = width / targetAspectRatio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * targetAspectRatio;
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        mCropViewRect.set(left, top, left + cropWidth, top + cropHeight);
        notifyCropRect();
    }

    private void notifyCropRect() {
        if (mCallback != null) {
            // The listener gets a copy, so changes it makes do not reach the frame.
            mCallback.onCropRectChanged(new RectF(mCropViewRect));
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A ratio set here wins. Otherwise the image view's ratio is used, which it takes from
            // the image itself when none was chosen.
            setTargetAspectRatio(mTargetAspectRatio > 0 ? mTargetAspectRatio
                    : mImageView != null ? mImageView.getTargetAspectRatio() : 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        mFramePath.reset();
        mFramePath.addRect(mCropViewRect, Path.Direction.CW);
        // Clipping out the frame leaves only the area outside it for the dimming colour. The
        // canvas is restored before the border is drawn, so the border itself is not clipped.
        canvas.clipOutPath(mFramePath);
        canvas.drawColor(mDimmedPaint.getColor());
        canvas.restore();
        canvas.drawRect(mCropViewRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are taken only in freestyle mode 1 and only once a rectangle exists. Otherwise
        // they pass through to the view below.
        if (mFreestyleCropMode != 1 || mCropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggedCorner = cornerAt(x, y);
                // A press away from every corner is refused, so the rest of that gesture is not
                // sent here.
                return mDraggedCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedCorner < 0) {
                    return false;
                }
                // A corner stops 48 dp short of the opposite edge, so the rectangle cannot shrink
                // below that or turn inside out. Corners also stay within the padded view.
                float min = 48 * getResources().getDisplayMetrics().density;
                // Corners 0..3 run top-left, top-right, bottom-right, bottom-left.
                if (mDraggedCorner == 0 || mDraggedCorner == 3) {
                    mCropViewRect.left = Math.max(getPaddingLeft(), Math.min(x, mCropViewRect.right - min));
                } else {
                    mCropViewRect.right = Math.min(getWidth() - getPaddingRight(), Math.max(x, mCropViewRect.left + min));
                }
                if (mDraggedCorner < 2) {
                    mCropViewRect.top = Math.max(getPaddingTop(), Math.min(y, mCropViewRect.bottom - min));
                } else {
                    mCropViewRect.bottom = Math.min(getHeight() - getPaddingBottom(), Math.max(y, mCropViewRect.top + min));
                }
                notifyCropRect();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                mDraggedCorner = -1;
                return false;
        }
    }

    private int cornerAt(float x, float y) {
        // A corner is hit when the touch lies within 24 dp of it on both axes. The 48 dp minimum
        // size keeps these squares from overlapping.
        float touch = 24 * getResources().getDisplayMetrics().density;
        float[] corners = {mCropViewRect.left, mCropViewRect.top, mCropViewRect.right, mCropViewRect.top,
                mCropViewRect.right, mCropViewRect.bottom, mCropViewRect.left, mCropViewRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[2 * i]) <= touch && Math.abs(y - corners[2 * i + 1]) <= touch) {
                return i;
            }
        }
        return -1;
    }
}
