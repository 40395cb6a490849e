/*
 * Draws a rounded progress bar: a startColor background, then a left-anchored endColor fill of
 * width animatedWidth, plus a roundColor border once that width is above zero. update(fraction)
 * and end() set the width and redraw. onDraw picks one of three fill shapes so the fill stays
 * inside the background's rounded ends.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GradientLToRView extends View {
    /**
     * Fill width in pixels, from 0 to the view width; at 0 only the background is drawn.
     */
    private float animatedWidth;
    private int startColor;
    private int endColor;
    private int roundColor;

    private RectF rect;
    private float radius;

    private Paint paint;

    public GradientLToRView(Context context) {
        super(context);
        init();
    }

    public GradientLToRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        startColor = Color.parseColor("#F7F8FA");
        endColor = Color.parseColor("#FFF2F2");
        roundColor = Color.parseColor("#FF3333");
        rect = new RectF();
        radius = dpToPx(20);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(startColor);
    }

    /**
     * Takes a fraction of the current width, truncated to whole pixels: width 300 and 0.5 give
     * 150. Before layout getWidth() is 0, so nothing fills.
     */
    public void update(float animatedValue) {
        animatedWidth = (int)(getWidth() * animatedValue);
        invalidate();
    }

    public void end() {
        paint.setColor(startColor);
        animatedWidth = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the background with rounded corners
        paint.setColor(startColor);
        // Reset on every draw because the last frame left the paint in STROKE style.
        paint.setStyle(Paint.Style.FILL);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect,radius, radius, paint);

         // When the progress dragged to the last radius location, fill the rectangle
        if (getWidth() - animatedWidth <= radius){
            paint.setColor(endColor);
            Path path = new Path();
            rect.set(0, 0, animatedWidth, getHeight());
            // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left. The right
            // pairs equal radius minus the gap to the right edge, so width 300, radius 60 and
            // animatedWidth 270 give right corners of 30.
            path.addRoundRect(rect, new float[]{radius, radius,
                    radius - (getWidth() - animatedWidth), radius - (getWidth() - animatedWidth),
                    radius - (getWidth() - animatedWidth),radius - (getWidth() - animatedWidth),
                    radius, radius}, Path.Direction.CW);
            canvas.drawPath(path, paint);

            // Draw the outer stroke paint border.
            paint.setColor(roundColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            // Inset by half the 4px stroke so the centred stroke stays inside the view.
            rect.set(2, 2, getWidth() - 2, getHeight() - 2);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            // Draw the palette based on the radius of the animation progress
            if (animatedWidth >= radius){
                paint.setColor(endColor);
                Path path = new Path();
                rect.set(0, 0, animatedWidth, getHeight());
                // The fill is still short of the right curve, so only its left corners are
                // rounded.
                path.addRoundRect(rect, new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, Path.Direction.CW);
                canvas.drawPath(path, paint);

                // Draw the outer stroke paint border.
                paint.setColor(roundColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                rect.set(2, 2, getWidth() - 2, getHeight() - 2);
                canvas.drawRoundRect(rect, radius, radius, paint);
            }else {
                if (animatedWidth > 0){
                    paint.setColor(endColor);
                    Path path = new Path();
                    // While narrower than the radius, the fill is inset vertically by radius minus
                    // its width and rounded by its own width, so it fits the left curve: radius 60
                    // and width 20 give top 40, bottom height-40 and corner 20.
                    rect.set(0, radius - animatedWidth, animatedWidth, getHeight() - (radius - animatedWidth));
                    path.addRoundRect(rect, new float[]{animatedWidth, animatedWidth, 0, 0, 0, 0, animatedWidth, animatedWidth}, Path.Direction.CW);
                    canvas.drawPath(path, paint);

                    // Draw the outer stroke paint border.
                    paint.setColor(roundColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    rect.set(2, 2, getWidth() - 2, getHeight() - 2);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()
        );
    }
}
