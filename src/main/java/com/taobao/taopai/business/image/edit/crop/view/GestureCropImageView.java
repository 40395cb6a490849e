/*
 * Holds an image under a crop rectangle and lets the user move it with a pinch and a drag. Its
 * transform lives in mCurrentImageMatrix, and every change is pushed to the view with
 * setImageMatrix. When a gesture ends, the image is scaled and shifted back so that it covers the
 * crop rectangle supplied through setCropRect. Zoom is capped at mMaxScaleMultiplier times the
 * scale that just covers that rectangle. Cropping reads the same matrix, so the cut bitmap matches
 * what is shown inside the rectangle, at the image's own resolution.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.crop.callback.AspectRatioChangeListener;

/**
 * The image under the crop frame: the user drags and pinches it; after each gesture it is moved
 * and scaled back so that it covers the crop rectangle, from which {@link #getCroppedBitmap()} cuts.
 */
public class GestureCropImageView extends ImageView {

    /**
     * The image-to-view transform. Every gesture, wrap and crop reads and changes this one matrix.
     */
    private final Matrix mCurrentImageMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused so that reading the scale or angle does not
     * allocate.
     */
    private final float[] mMatrixValues = new float[9];
    private final RectF mCropRect = new RectF();
    private float mTargetAspectRatio;
    private float mMaxScaleMultiplier = 10f;
    private AspectRatioChangeListener mCropBoundsChangeListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Only zooming in is capped here. Zooming out is free during the pinch and is
                // undone by the wrap when the fingers lift.
                if (factor > 1 && scale * factor > getMaxScale()) {
                    factor = getMaxScale() / scale;
                }
                mCurrentImageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mCurrentImageMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                mCurrentImageMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mCurrentImageMatrix);
                return true;
            }
        });
    }

    public void processStyledAttributes(TypedArray a) {
        // Keeps the current multiplier when the attribute is absent.
        mMaxScaleMultiplier = a.getFloat(R.styleable.PissarroCropView_pissarro_max_scale_multiplier, mMaxScaleMultiplier);
    }

    /** The view has no turning gesture: it turns only through {@link #postRotate(float)}. */
    public void setRotateEnabled(boolean rotateEnabled) {
    }

    public void setCropBoundsChangeListener(AspectRatioChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    /** Sets the crop frame's ratio (width / height); the overlay follows through the listener. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onAspectRatioChanged(targetAspectRatio);
        }
    }

    public void setCropRect(RectF cropRect) {
        // Copies the rectangle, so later changes to the caller's RectF do not reach it, then
        // re-fits the image at once.
        mCropRect.set(cropRect);
        setImageToWrapCropBounds();
    }

    public RectF getCropRect() {
        // Returns a copy, so the caller cannot change the crop rectangle behind the view's back.
        return new RectF(mCropRect);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onImageLaidOut();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            onImageLaidOut();
        }
    }

    /**
     * Places the image afresh: unrotated, centred on the crop rectangle (the view when there is
     * none yet) and scaled to just cover it. With no ratio chosen, the frame takes the image's own.
     */
    public void onImageLaidOut() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        if (mTargetAspectRatio <= 0) {
            // The ratio is width over height, so a 1000x500 image gives 2.
            setTargetAspectRatio(w / h);
        }
        RectF bounds = mCropRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : mCropRect;
        if (bounds.isEmpty()) {
            return;
        }
        // Example: a 1000x500 image and a 300x300 crop give scale max(0.3, 0.6) = 0.6. The image
        // becomes 600x300 and is shifted so its centre meets the crop's centre.
        float scale = Math.max(bounds.width() / w, bounds.height() / h);
        mCurrentImageMatrix.reset();
        mCurrentImageMatrix.postScale(scale, scale);
        mCurrentImageMatrix.postTranslate(bounds.centerX() - w * scale / 2, bounds.centerY() - h * scale / 2);
        setImageMatrix(mCurrentImageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, so a pinch and a drag can happen in one gesture.
        // Returning true keeps the rest of the event stream coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        return true;
    }

    public void setImageToWrapCropBounds() {
        setImageToWrapCropBounds(true);
    }

    /**
     * Scales the image up (about the crop centre) until it covers the crop rectangle, then moves
     * it so that no edge of the rectangle lies outside it. The move is immediate either way.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        RectF image = getCurrentImageRect();
        if (image == null || mCropRect.isEmpty()) {
            return;
        }
        // Example: a 300x300 crop over a 250x400 image gives cover max(1.2, 0.75) = 1.2, which
        // scales the image to 300x480 about the crop centre. A cover of 1 or less means the image
        // is already large enough.
        float cover = Math.max(mCropRect.width() / image.width(), mCropRect.height() / image.height());
        if (cover > 1) {
            mCurrentImageMatrix.postScale(cover, cover, mCropRect.centerX(), mCropRect.centerY());
            image = getCurrentImageRect();
        }
        // Once the image is at least as wide as the crop, only one side can fall inside it, so
        // shifting by that one gap is enough. The same holds vertically.
        float dx = image.left > mCropRect.left ? mCropRect.left - image.left
                : image.right < mCropRect.right ? mCropRect.right - image.right : 0;
        float dy = image.top > mCropRect.top ? mCropRect.top - image.top
                : image.bottom < mCropRect.bottom ? mCropRect.bottom - image.bottom : 0;
        mCurrentImageMatrix.postTranslate(dx, dy);
        setImageMatrix(mCurrentImageMatrix);
    }

    private RectF getCurrentImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // The mapped rectangle is the axis-aligned bounds of the image after the matrix, in view
        // pixels.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCurrentImageMatrix.mapRect(rect);
        return rect;
    }

    public void postRotate(float deltaAngle) {
        if (deltaAngle != 0) {
            // Turns about the crop centre, or about the view centre when there is no crop
            // rectangle yet.
            float px = mCropRect.isEmpty() ? getWidth() / 2f : mCropRect.centerX();
            float py = mCropRect.isEmpty() ? getHeight() / 2f : mCropRect.centerY();
            mCurrentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postScale(float deltaScale) {
        // Refuses non-positive factors and any factor that would pass the zoom cap, rather than
        // clamping them.
        if (deltaScale > 0 && getCurrentScale() * deltaScale <= getMaxScale()) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, mCropRect.centerX(), mCropRect.centerY());
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    /** The image's turn in degrees, from the matrix. */
    public float getCurrentAngle() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        // For a turn θ the matrix holds cos θ at MSCALE_X and -sin θ at MSKEW_X, so atan2 gives -θ
        // and the sign is flipped. A 90° turn gives atan2(-1, 0) = -90, returned as 90.
        return (float) -(Math.atan2(mMatrixValues[Matrix.MSKEW_X], mMatrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public float getCurrentScale() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        // The length of the mapped x unit vector, which stays the true scale whatever the turn.
        return (float) Math.hypot(mMatrixValues[Matrix.MSCALE_X], mMatrixValues[Matrix.MSKEW_Y]);
    }

    private float getMaxScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || mCropRect.isEmpty()) {
            return Float.MAX_VALUE;
        }
        // Example: a 300x300 crop on a 1000x500 image covers at 0.6, so with the default
        // multiplier of 10 the cap is 6. With no image or no crop rectangle there is no cap.
        return Math.max(mCropRect.width() / drawable.getIntrinsicWidth(),
                mCropRect.height() / drawable.getIntrinsicHeight()) * mMaxScaleMultiplier;
    }

    /** The part of the image under the crop rectangle, at the image's own resolution. */
    public Bitmap getCroppedBitmap() {
        return cropTo(mCropRect);
    }

    /** Like {@link #getCroppedBitmap()}, cut to the largest centred part of the given ratio. */
    public Bitmap getFixCroppedBitmap(float fixedAspectRatio) {
        RectF rect = new RectF(mCropRect);
        if (fixedAspectRatio > 0 && !rect.isEmpty()) {
            // Example: a 300x200 crop and ratio 1 give w = min(300, 200) = 200 and h = 200, the
            // rectangle from x 50 to 250 across the full height.
            float w = Math.min(rect.width(), rect.height() * fixedAspectRatio);
            float h = w / fixedAspectRatio;
            rect.set(rect.centerX() - w / 2, rect.centerY() - h / 2, rect.centerX() + w / 2, rect.centerY() + h / 2);
        }
        return cropTo(rect);
    }

    private Bitmap cropTo(RectF rect) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || rect.isEmpty()) {
            // Returns null unless the drawable is a BitmapDrawable and the rectangle is non-empty.
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        float scale = getCurrentScale();
        // View pixels divided by the scale give image pixels, so a 300x300 crop at scale 0.6
        // yields a 500x500 bitmap.
        int width = Math.round(rect.width() / scale);
        int height = Math.round(rect.height() / scale);
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        // Maps image to view, shifts the crop corner to the origin, then undoes the scale. The
        // result draws the image at its own resolution with the crop's corner at (0,0).
        Matrix matrix = new Matrix(mCurrentImageMatrix);
        matrix.postTranslate(-rect.left, -rect.top);
        matrix.postScale(1 / scale, 1 / scale);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filtering smooths the sampling when the image is turned or not aligned to whole pixels.
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
