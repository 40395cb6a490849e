/*
 * Clips a LinearLayout to rounded corners. Each draw renders the layout and its children into an
 * offscreen bitmap the size of the canvas, erases the corners with a cached ALPHA_8 mask drawn
 * through a CLEAR paint, and copies the result onto the real canvas. The corner radius is fixed at
 * construction, from XML attributes or the float constructor.
 */
package com.taobao.taolive.room.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.taolive.room.R;

/**
 *  圆角、圆形线性布局
 */
public class TRoundLinearLayout extends LinearLayout {

    /**
     * Radius in pixels used for both corner axes; 0 gives square corners.
     */
    private float cornerRadius;
    private static final float CORNER_RADIUS = 10.0f;

    private Paint paint;
    private Paint maskPaint;
    private Bitmap maskBitmap;

    public TRoundLinearLayout(Context context) {
        super(context);
        init(context, null, 0, -1);
    }

    public TRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, -1);
    }


    public TRoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, -1);
    }

    public TRoundLinearLayout(Context context, float radius) {
        super(context);
        init(context, null, 0, radius);
    }

    /**
     * The radius is chosen in order: tlive_allRadius, then tlive_cornerRadius if the first is
     * absent or negative, then the passed value. The -1 from the other constructors means none,
     * and any negative result becomes 0.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, float customCornerRadius) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaoLiveRoundFeature);
            float cornerSize = typedArray.getDimension(R.styleable.TaoLiveRoundFeature_tlive_allRadius, customCornerRadius);
            if (cornerSize < 0) {
                cornerSize = typedArray.getDimension(R.styleable.TaoLiveRoundFeature_tlive_cornerRadius, cornerSize);
            }
            customCornerRadius = cornerSize;
            typedArray.recycle();
        }

        if (customCornerRadius < 0) {
            cornerRadius = 0;
        } else {
            cornerRadius = customCornerRadius;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLEAR mode: drawing the mask with this paint erases pixels of the offscreen copy.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A LinearLayout starts with the will-not-draw flag, under which the framework can call
        // dispatchDraw without draw; clearing it makes the overridden draw run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        try {
            // A new full-size ARGB_8888 bitmap is allocated on every draw.
            Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas offscreenCanvas = new Canvas(offscreenBitmap);

            super.draw(offscreenCanvas);

            // The mask is built at the current canvas size and reused; a later size change
            // rebuilds it.
            if (maskBitmap == null || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
                maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
            }

            offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
            canvas.drawBitmap(offscreenBitmap, 0f, 0f, paint);
        } catch (OutOfMemoryError e) {
            super.draw(canvas);
        }
    }

    /**
     * Fills the whole mask opaque, then clears a full-size rounded rectangle, so only the four
     * corner areas outside the curve stay opaque. With radius 0 the whole mask ends up transparent
     * and nothing is erased.
     */
    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xffffffff);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        return mask;
    }
}
