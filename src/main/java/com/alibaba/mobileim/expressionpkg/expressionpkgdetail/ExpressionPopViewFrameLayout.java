/*
 * Draws a white speech-bubble background, a rounded rectangle with a pointer triangle hanging from
 * its bottom edge, and clips the children to the same shape. updateShader renders the path into a
 * cached ARGB_8888 bitmap and rebuilds it when the view size or the pointer position changes.
 * dispatchDraw draws that bitmap, clips to the path and then draws the children. setRelativeLeft
 * moves the pointer for the next draw, and until it is called the pointer sits at the horizontal
 * centre.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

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

import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.SysUtil;

public class ExpressionPopViewFrameLayout extends FrameLayout {

    /**
     * The corner radius, in pixels, is read from application resources once per instance.
     */
    private int radius = SysUtil.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius);


    public ExpressionPopViewFrameLayout(Context context) {
        super(context);
    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Bitmap shader;
    /**
     * -1 marks "not set yet"; the first rebuild replaces it with half the view width.
     */
    private int relativeLeft = -1;
    private int oldRelativeLeft;
    private Paint paint;
    private Path path;

    private void updateShader() {
        int width = getWidth();
        int height = getHeight();
        // The bitmap is rebuilt when none exists, when the pointer position has changed, or when
        // the view size no longer matches the cached bitmap.
        if (shader == null || oldRelativeLeft != relativeLeft
                || shader.getWidth() != width || shader.getHeight() != height) {
            if (shader != null && !shader.isRecycled()) {
                shader.recycle();
            }

            shader = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int left = getPaddingLeft();
            int top = getPaddingLeft();
            // The bubble area is inset by the left padding on both sides; for example, width 300
            // with padding 10 gives a width of 280.
            int widthA = width - left * 2;
            int heightA = height - top * 2;
            if (relativeLeft == -1) {
                relativeLeft = (int) (width / 2f);
            }
            // The pointer's height is the bottom padding minus the left padding. Its x position is
            // measured from the inset area's left edge, which is why the padding is subtracted.
            path = getPath(path, left, top, widthA, heightA,
                    getPaddingBottom() - left, radius, relativeLeft - getPaddingLeft());

            if (paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setAntiAlias(true);
                paint.setColor(Color.parseColor("#ffffff"));
            }
            Canvas canvas = new Canvas(shader);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        updateShader();

        if (shader != null) {
            canvas.drawBitmap(shader, 0, 0, null);
            // The children drawn below are confined to the bubble shape.
            canvas.clipPath(path);
        }
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }


    public void setRelativeLeft(int relativeLeft) {
        this.oldRelativeLeft = this.relativeLeft;
        this.relativeLeft = relativeLeft;
    }

    private Path getPath(Path path, int left, int top, int width, int height, int triangleHeight, int round, int triangleRelativeLeft) {
        if (path == null) {
            path = new Path();
        } else {
            path.rewind();
        }

        // The base half-width is 3/5 of the pointer height in integer math; for example, a height
        // of 20 gives 12, so the base is 24 px wide and the apex touches the bottom of the area.
        // The rectangle ends one pointer height above that bottom edge.
        int triangleWidth = triangleHeight * 3 / 5;
        path.moveTo(triangleRelativeLeft + left - triangleWidth, top + (height - triangleHeight));
        path.lineTo(triangleRelativeLeft + left, top + (height));
        path.lineTo(triangleRelativeLeft + left + triangleWidth, top + (height - triangleHeight));
        path.addRoundRect(new RectF(left, top, left + width, top + (height - triangleHeight)), round, round, Path.Direction.CW);
        path.close();
        return path;
    }

}
