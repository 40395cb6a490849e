/*
 * Draws a round, clickable ImageView with a filled circle and a translucent ring that grows when
 * pressed and shrinks when released. init creates both paints, reads the color and ring width from
 * XML attributes, and builds an ObjectAnimator that drives animationProgress through
 * setAnimationProgress, which redraws. onSizeChanged derives the center and radii that onDraw
 * uses. setPressed swaps the fill color and starts the matching ring animation.
 */
package com.alibaba.aliweex.weexv2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.alibaba.aliweex.R;

public class CircleButton extends ImageView {
    private int defaultColor = Color.BLACK;

    // 按下的颜色
    private int pressedColor;

    // 背景圆的画笔
    private Paint circlePaint;

    // 圆圈的画笔
    private Paint focusPaint;

    // 动画执行的时间
    private static final int ANIMATION_TIME_ID = android.R.integer.config_shortAnimTime;

    /**
     * Extra radius added to the ring, animated between 0 and pressedRingWidth.
     */
    private float animationProgress;

    /**
     * The animator targets the property name "animationProgress", so it depends on the public
     * getAnimationProgress/setAnimationProgress pair keeping those names.
     */
    private ObjectAnimator pressedAnimator;

    private int centerX;

    private int centerY;

    // 浅浅的边框的width
    private static final int DEFAULT_PRESSED_RING_WIDTH_DIP = 4;

    /**
     * Ring alpha on Paint's 0–255 scale.
     */
    private static final int PRESSED_RING_ALPHA = 75;

    // 按下时颜色的加亮值
    private static final int PRESSED_COLOR_LIGHTUP = 10;

    // 外层圆和小圆点的半径只差
    private int pressedRingWidth;

    // 可点击区域的radius
    private int outerRadius;

    // 圆圈的半径
    private int pressedRingRadius;

    public CircleButton(Context context) {
        super(context);
        init(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    //============publicApi============//

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (circlePaint != null) {
            circlePaint.setColor(pressed ? pressedColor : defaultColor);
        }
        if (pressed) {
            // 将默认颜色加亮 显示圆圈动画
            showPressedRing();
        } else {
            hidePressedRing();
        }
    }

    //============override============//


    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first, so the fill circle and then the image paint over its inner
        // edge; its radius grows from pressedRingRadius by animationProgress.
        canvas.drawCircle(centerX, centerY, pressedRingRadius + animationProgress, focusPaint);

        // 绘制圆心
        canvas.drawCircle(centerX, centerY, this.outerRadius - pressedRingWidth, circlePaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // Example: a 100x80 view with an 8px ring width gives outerRadius 40 and pressedRingRadius
        // 40-8-4=28. At rest the 8px stroke spans radii 24–32 and is hidden under the fill of
        // radius 32. Fully pressed, its radius is 36 and it spans 32–40, just reaching the edge.
        this.outerRadius = Math.min(w, h) / 2;
        // Calculate the radius from the width:
        // 外圆半径 - 按下时外圆顶部到背景圆的距离 - 圆圈默认的尺寸/2
        pressedRingRadius = this.outerRadius - pressedRingWidth - pressedRingWidth / 2;
    }

    //============publicApi============//

    /**
     * @return 返回动效进度
     */
    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * 设置动效中的进度
     *
     * @param progress 要设置的值
     */
    public void setAnimationProgress(float progress) {
        this.animationProgress = progress;
        invalidate();
    }

    /**
     * 设置颜色
     *
     * @param color 圆圈的颜色
     */
    public void setColor(int color) {
        // pressedColor is recomputed from every new color, so the pressed shade always follows the
        // current color.
        this.defaultColor = color;
        pressedColor = getHighlightColor(defaultColor, PRESSED_COLOR_LIGHTUP);
        circlePaint.setColor(defaultColor);
        focusPaint.setColor(defaultColor);
        // Alpha is applied after setColor because Paint.setColor replaces the alpha with the
        // color's own.
        focusPaint.setAlpha(PRESSED_RING_ALPHA);
        invalidate();
    }

    /**
     * 开始执行隐藏的动效
     */
    private void hidePressedRing() {
        // Hiding always shrinks from full width. Showing starts from the current progress, so a
        // re-press during a shrink continues from where the ring is.
        pressedAnimator.setFloatValues(pressedRingWidth, 0f);
        pressedAnimator.start();
    }

    /**
     * 开始执行显示圈圈的动效
     */
    private void showPressedRing() {
        pressedAnimator.setFloatValues(animationProgress, pressedRingWidth);
        pressedAnimator.start();
    }

    //============Internal methods============//

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        // 一些初始化变量
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.STROKE);

        // The 4dp default is converted to pixels; an XML cb_pressedRingWidth value overrides it.
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PRESSED_RING_WIDTH_DIP, getResources().getDisplayMetrics());

        // 从xml中解析出配置的样式
        int circleColor = Color.BLACK;
        if (attrs != null) {
            TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            circleColor = a.getColor(R.styleable.CircleButton_cb_color, Color.BLACK);
            pressedRingWidth = (int) a
                    .getDimension(R.styleable.CircleButton_cb_pressedRingWidth, pressedRingWidth);
            a.recycle();
        }
        // 设置视图的颜色
        setColor(circleColor);
        // Set after attribute parsing so the stroke equals the final ring width.
        focusPaint.setStrokeWidth(pressedRingWidth);

        int animationTime =
                getResources().getInteger(ANIMATION_TIME_ID);
        // Created with a placeholder 0-to-0 range; showPressedRing and hidePressedRing set the
        // real range before each start.
        pressedAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 0f);
        pressedAnimator.setDuration(animationTime);
    }

    /**
     * 通过色值，获取按下后的高亮的色值
     *
     * @param color  当前的颜色
     * @param amount 用来高量的值
     * @return 高亮后的值
     */
    private int getHighlightColor(int color, int amount) {
        // Adds amount to each RGB channel, clamped at 255, and keeps alpha. For example,
        // (30,144,200) with amount 10 becomes (40,154,210), and a channel of 250 becomes 255.
        return Color.argb((Math.min(255, Color.alpha(color))),
                Math.min(255, Color.red(color) + amount),
                Math.min(255, Color.green(color) + amount),
                Math.min(255, Color.blue(color) + amount));
    }
}
