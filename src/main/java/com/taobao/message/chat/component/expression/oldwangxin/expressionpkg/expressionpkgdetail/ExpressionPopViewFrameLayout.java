/*
 * FrameLayout that draws a white speech bubble (a rounded rectangle with a downward arrow) behind
 * its children and clips the children to the same shape. updateShader renders the shape into a
 * full-size ARGB bitmap at draw time. The bitmap is reused until the view size or the arrow offset
 * changes. setRelativeLeft moves the arrow horizontally, in pixels, relative to the centre, and
 * the corner radius comes from a dimension resource.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;

public class ExpressionPopViewFrameLayout extends FrameLayout {

    /**
     * Reused across rebuilds; getPath rewinds it instead of allocating a new one.
     */
    private Path path;
    private Paint paint;
    private int radius;
    /**
     * Arrow offset from the horizontal centre. It starts at -1, so unless set, the arrow sits one
     * pixel left of the default position.
     */
    private int relativeLeft = -1;
    private int defaultLeft;
    private Bitmap shader;
    /**
     * Previous offset, recorded by setRelativeLeft and compared in updateShader to decide whether
     * the bitmap is stale.
     */
    private int oldRelativeLeft;

    public ExpressionPopViewFrameLayout(Context context) {
        super(context);
        radius = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius);
    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius);

    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateShader() {

        int w = getWidth();
        int h = getHeight();

        // Reuses the bitmap only when it exists, matches the current size, and the last
        // setRelativeLeft call left the offset unchanged.
        if (shader != null && oldRelativeLeft == relativeLeft && shader.getWidth() == w && shader.getHeight() == h) {
            return;
        }

        // The old bitmap is recycled before being replaced, which releases its pixel memory.
        if (shader != null && !shader.isRecycled()) {
            shader.recycle();
        }
        shader = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The left padding serves as the inset on every side. For example, width 200 with padding
        // 10 gives a 180-wide body starting at x = 10.
        int padding = getPaddingLeft();
        int doublePadding = padding * 2;
        // The arrow is placed from the horizontal centre, e.g. 100 for a 200-pixel view, plus the
        // relative offset.
        defaultLeft = (int) ((float) w / 2);
        // The arrow height is the bottom padding beyond the uniform inset, e.g. bottom 30 and left
        // 10 give a 20-pixel arrow.
        path = getPath(path, padding, padding, w - doublePadding, h - doublePadding, getPaddingBottom() - padding, radius, defaultLeft + relativeLeft);

        // The paint is created once and kept for later rebuilds.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ffffff"));
        }
        Canvas canvas = new Canvas(shader);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        updateShader();
        if (shader != null) {
            // The bubble is drawn first and the canvas is then clipped to it, so children paint
            // only inside the shape.
            canvas.drawBitmap(shader, 0, 0, null);
            canvas.clipPath(path);
        }
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setRelativeLeft(int relativeLeft) {
        // The new offset takes effect at the next draw; no redraw is requested here.
        this.oldRelativeLeft = this.relativeLeft;
        this.relativeLeft = relativeLeft;
    }

    private Path getPath(Path startPath, int startLeft, int startTop, int width, int height, int arrowHeight, int radius, int arrowLeft) {
        if (startPath == null) {
            startPath = new Path();
        } else {
            startPath.rewind();
        }

        // Where the rectangle ends and the arrow begins. For example, top 10, height 180 and arrow
        // height 20 give 170, with the tip at 190.
        float roundBottom = startTop + height - arrowHeight;
        // The arrow's half-width is three fifths of its height, e.g. 12 for a 20-pixel arrow, so
        // the base spans 24 pixels.
        int baseArrow = arrowHeight * 3 / 5;
        int arrowMiddle = startLeft + arrowLeft;

        startPath.moveTo(arrowMiddle - baseArrow, roundBottom);
        startPath.lineTo(arrowMiddle, startTop + height);
        startPath.lineTo(arrowMiddle + baseArrow, roundBottom);

        RectF rectF = new RectF(startLeft, startTop, startLeft + width, roundBottom);
        // The triangle and the rounded rectangle are separate subpaths of one path, so filling and
        // clipping cover both.
        startPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        startPath.close();

        return startPath;
    }
}
