/*
 * Draws an oval in one of two modes, chosen by the last call to setGradient or setBitmap. In
 * gradient mode it draws a plain gradient-filled oval through GradientDrawable. In bitmap mode
 * draw builds an offscreen layer and fills the oval with a start color. It then composites the
 * bitmap into the oval with SRC_IN, only to the right of an offset mDelta, and dims everything
 * with a translucent overlay. animate moves mDelta from the current width down to 0, so the bitmap
 * slides in from the right until it fills the oval. animate does nothing unless bitmap mode is
 * active.
 */
package com.taobao.message.uikit.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.animation.DecelerateInterpolator;

import com.taobao.message.kit.util.LocalLog;

public class OvalDrawableWithAnimation extends GradientDrawable {

    String TAG = "OvalDrawableWithAnimation";

    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static final int COLOR = Color.parseColor("#55000000");


    static final int MODE_GRADIENT = 0;
    static final int MODE_XFER_BMP = 1;
    /**
     * Only setGradient and setBitmap change this value. It decides whether draw takes the layered
     * bitmap path or defers to super.draw.
     */
    private int mode = MODE_GRADIENT;
    private Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * Horizontal offset in pixels, used both to shift the bitmap and as the left edge of the
     * revealed area. It starts at 0, so before any animation the bitmap covers the whole oval.
     */
    private float mDelta = 0;

    /**
     * mPaint0 fills the oval that acts as the mask for SRC_IN and later draws the overlay. mPaint
     * draws the bitmap-shaded rectangle.
     */
    private Paint mPaint0 = new Paint();
    private Paint mPaint;

    public OvalDrawableWithAnimation() {
        mPaint0.setAntiAlias(true);
        mPaint = new Paint();
    }

    public void setGradient(int startColor, int endColor) {
        setShape(OVAL);
        // Below Jelly Bean, only the end color is used, as a solid fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setColors(new int[]{startColor, endColor});
            setOrientation(Orientation.LEFT_RIGHT);
        } else {
            setColor(endColor);
        }
        setGradientCenter(0.5f, 0.5f);
        mBitmap = null;
        mode = MODE_GRADIENT;
    }

    public void setBitmap(int startColor, @Nullable Bitmap bmp) {
        mPaint0.setColor(startColor);
        mBitmap = bmp;
        if (mBitmap != null) {
            // A null bitmap leaves the old shader in place, but adjustBmp clears mPaint's shader
            // whenever mBitmap is null.
            mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        mode = MODE_XFER_BMP;
    }

    /**
     * In bitmap mode, draws the bitmap clipped to the oval, starting mDelta from the left,
     * then covers the oval with a translucent overlay.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mode == MODE_XFER_BMP) {
            mRect.set(getBounds());
            // The offscreen layer makes SRC_IN keep pixels only where this oval was drawn, not
            // against whatever is already on the canvas.
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
            // Must run before the rectangle is drawn so the shader matches the current mRect and
            // mDelta.
            adjustBmp();
            canvas.drawOval(mRect, mPaint0);
            mPaint.setXfermode(mXfermode);
            // For a width of 100 and an mDelta of 60, only the right 40 px of the oval show the
            // bitmap. The rest keeps the start color.
            canvas.drawRect(new RectF(mRect.left + mDelta, mRect.top, mRect.right, mRect.bottom), mPaint);
            mPaint.setXfermode(null);
            // Draws the overlay color, then puts back the start color set in setBitmap so later
            // draws fill the base oval with it.
            int startColor = mPaint0.getColor();
            mPaint0.setColor(COLOR);
            canvas.drawOval(mRect, mPaint0);
            mPaint0.setColor(startColor);
            // Merges the layer back onto the canvas.
            canvas.restoreToCount(sc);
        } else {
            super.draw(canvas);
        }
    }

    private void adjustBmp() {
        if (mBitmap != null) {
            int bw = mBitmap.getWidth();
            int bh = mBitmap.getHeight();
            // Scales each axis independently to fill the rect. For example, a 200×100 bitmap in a
            // 50×50 rect gives sx 0.25 and sy 0.5.
            float sx = mRect.width() / bw;
            float sy = mRect.height() / bh;
            float tx = (mRect.width() - bw * sx) * 0.5f;
            float ty = (mRect.height() - bh * sy) * 0.5f;
            LocalLog.d(TAG, "Shader" + sx + " " + sy + " t " + tx + ty);
            mMatrix.reset();
            mMatrix.postScale(sx, sy);
            // Scaling comes before translating, so the offset is measured in rect pixels rather
            // than bitmap pixels.
            mMatrix.postTranslate(mDelta + tx, ty);
            if (mBitmapShader != null) {
                mBitmapShader.setLocalMatrix(mMatrix);
                mPaint.setShader(mBitmapShader);
            }
        } else {
            mPaint.setShader(null);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        LocalLog.d(TAG, "onBoundsChange " + bounds.width());
        // Keeps mRect current so animate can read the width before the first draw.
        mRect.set(bounds);
    }

    public interface OvalDrawableWithAnimationListener {
        void onAnimationUpdate(ValueAnimator valueAnimator, float initWidth);
    }

    /**
     * The duration is in milliseconds. Each frame invalidates the drawable so draw reruns with the
     * new offset. With DecelerateInterpolator, the slide slows as it finishes.
     */
    public void animate(long time, final OvalDrawableWithAnimationListener listener) {
        LocalLog.d(TAG, "animate " + time + "s to " + mRect.width());
        if (mode == MODE_XFER_BMP) {
            // The width is captured once, so listeners can derive progress. For example, a width
            // of 100 with a value of 25 means 75% revealed.
            final float initWidth = mRect.width();
            final ValueAnimator updateValueAnimator = ValueAnimator.ofFloat(initWidth, 0f);
            updateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    mDelta = animatedValue;
                    LocalLog.d(TAG, "animate: onAnimationUpdate:", mDelta);
                    invalidateSelf();
                    if (listener != null) {
                        listener.onAnimationUpdate(animation, initWidth);
                    }
                }
            });
            updateValueAnimator.setInterpolator(new DecelerateInterpolator());
            updateValueAnimator.setDuration(time);
            updateValueAnimator.start();
        }
    }

}
