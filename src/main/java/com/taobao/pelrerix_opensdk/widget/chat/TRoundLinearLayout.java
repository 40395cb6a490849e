/*
 * Clips a LinearLayout's drawing, children included, to a rounded rectangle. draw paints the
 * normal content into an offscreen ARGB bitmap, erases its corners with a cached alpha mask drawn
 * in CLEAR mode, and then copies the result onto the real canvas. The radius is resolved once in
 * init, and the mask is rebuilt only when the canvas size changes.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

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

import com.taobao.pelrerix_opensdk.R;

public class TRoundLinearLayout extends LinearLayout {
    private static final float CORNER_RADIUS = 10;
    private float cornerRadius = CORNER_RADIUS;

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

    public TRoundLinearLayout(Context context, float cornerRadius) {
        super(context);
        init(context, null, 0, cornerRadius);
    }

    /**
     * Resolves the radius in pixels: a non-negative tlive_allRadius wins; otherwise
     * tlive_cornerRadius is read. The three ordinary constructors pass -1, so when XML sets
     * neither attribute both lookups return -1 and the radius becomes 0, which gives square
     * corners. The float constructor passes no attributes, so its value is used as given, with
     * negatives clamped to 0.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyleAttr, float defCornerRadius) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.TaoLiveRoundFeature);
            float totalCornerRadius = typedArray.getDimension(R.styleable.TaoLiveRoundFeature_tlive_allRadius, defCornerRadius);
            if (totalCornerRadius >= 0) {
                defCornerRadius = totalCornerRadius;
            } else {
                defCornerRadius = typedArray.getDimension(R.styleable.TaoLiveRoundFeature_tlive_cornerRadius, totalCornerRadius);
            }
            typedArray.recycle();
        }
        if (defCornerRadius < 0) {
            cornerRadius = 0f;
        } else {
            cornerRadius = defCornerRadius;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A ViewGroup flagged as not drawing can have draw skipped in favour of dispatchDraw;
        // clearing the flag makes the draw override run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero-sized canvas draws nothing, since Bitmap.createBitmap rejects a zero width or
        // height.
        if (canvas != null && canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasSave = new Canvas(bitmap);
            super.draw(canvasSave);
            // The mask is built for the current canvas size and rebuilt when that size changes.
            if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth()
                    || maskBitmap.getHeight() != canvas.getHeight()) {
                maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
            }
            // CLEAR mode erases the offscreen pixels wherever the mask has coverage, which is only
            // outside the rounded rectangle.
            canvasSave.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFFFFFFF);
        // Fills the whole mask and then clears the rounded rectangle, leaving coverage only in the
        // corner regions. With a radius of 0, nothing is left and no content pixel is erased.
        canvas.drawRect(0, 0, width, height, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, mPaint);
        return mask;
    }
}
