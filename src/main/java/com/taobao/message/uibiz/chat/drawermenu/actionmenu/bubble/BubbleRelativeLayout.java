/*
 * Layout that paints a rounded speech-bubble background with an optional triangular leg behind its
 * children. Its sizes and colours live in static fields. Every construction resets the padding and
 * leg sizes from the screen density and, when XML attributes are given, overrides all of them, so
 * instances share whatever the latest construction wrote. The leg triangle is built once at the
 * origin. onDraw rebuilds the outline each frame and places the leg with a rotation and
 * translation chosen from the side and offset given to setBubbleParams. It then draws the outline
 * in the shadow colour, and again slightly shrunk in white to leave a rim.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu.bubble;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uikit.util.DensityUtil;

public class BubbleRelativeLayout extends RelativeLayout {
    public static int PADDING;//内间距，用于四周描边和阴影效果
    public static float STROKE_WIDTH = 2;//描边的宽度
    public static int SHADOW_COLOR = Color.argb(20, 0, 0, 0);//阴影颜色
    public static float CORNER_RADIUS = 8;//圆角半径
    public static int LEG_HALF_BASE;//气泡的箭头初始宽度的一半（从箭头起始位置的中心到箭头边的距离）
    public static float MIN_LEG_DISTANCE;//箭头可以出现的位置距离边缘的最小距离。作用：确保箭头不会超出边沿

    /**
     * Fill paint copied from the outline paint but white, used for the second, shrunken pass.
     */
    private Paint mFillPaint = null;
    private final Path mPath = new Path();//描边路径
    private final Path mBubbleLegPrototype = new Path();//箭头路径（基于原点）
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG);//描边画笔
    private float mBubbleLegOffset = 0.75f;//箭头距离起始边的偏移量
    private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.LEFT;//箭头方向
    private boolean needBubbleLeg = true;//是否显示箭头


    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        PADDING = DensityUtil.dip2px(context, 6f);
        LEG_HALF_BASE = DensityUtil.dip2px(context, 6f);
        // Example: at a density where 6dp is 18px, PADDING and LEG_HALF_BASE are both 18 and
        // MIN_LEG_DISTANCE is 36.
        MIN_LEG_DISTANCE = PADDING + LEG_HALF_BASE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.BubbleRelativeLayout);
            try {
                PADDING = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_bubblePadding, PADDING);
                SHADOW_COLOR = a.getInt(R.styleable.BubbleRelativeLayout_bubbleShadowColor, SHADOW_COLOR);
                LEG_HALF_BASE = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_bubbleHalfAngleWidth, LEG_HALF_BASE);
                // Recomputed after the attribute overrides so the minimum leg distance follows a
                // custom padding and leg width.
                MIN_LEG_DISTANCE = PADDING + LEG_HALF_BASE;
                STROKE_WIDTH = a.getFloat(R.styleable.BubbleRelativeLayout_bubbleStrokeWidth, STROKE_WIDTH);
                CORNER_RADIUS = a.getFloat(R.styleable.BubbleRelativeLayout_bubbleCornerRadius, CORNER_RADIUS);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }

        mPaint.setColor(SHADOW_COLOR);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        mFillPaint = new Paint(mPaint);
        mFillPaint.setColor(0xffffffff);
        int color = Color.WHITE;
        // The gradient runs from white to white, so the fill is solid white.
        mFillPaint.setShader(new LinearGradient(100, 0, 100, 200, color, color, Shader.TileMode.CLAMP));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, mFillPaint);
        }

        renderBubbleLegPrototype();
        // Children are inset by PADDING on every side so they sit inside the rounded rectangle,
        // which onDraw insets by the same amount.
        setPadding(PADDING, PADDING, PADDING, PADDING);
        setBackgroundColor(Color.TRANSPARENT);
        ViewCompat.setElevation(this, STROKE_WIDTH);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 绘制箭头（基于原点）
     */
    private void renderBubbleLegPrototype() {
        // Triangle with its tip at the origin and its base on x = 2·PADDING spanning ±1.5·PADDING,
        // so unrotated it points toward negative x; with PADDING 18 the base runs from (36, -27)
        // to (36, 27). Its size follows PADDING, not LEG_HALF_BASE.
        mBubbleLegPrototype.moveTo(0, 0);
        mBubbleLegPrototype.lineTo(PADDING * 2, -PADDING * 1.5f);
        mBubbleLegPrototype.lineTo(PADDING * 2, PADDING * 1.5f);
        mBubbleLegPrototype.close();
    }

    /**
     * The offset is in pixels from the start of the leg's side; NONE turns the leg off until a
     * later call picks another side.
     */
    public void setBubbleParams(BubbleLegOrientation bubbleOrientation, float bubbleLegOffset){
        mBubbleLegOffset = bubbleLegOffset;
        mBubbleOrientation = bubbleOrientation;
        needBubbleLeg = (bubbleOrientation != BubbleLegOrientation.NONE);
    }

    /**
     * 计算箭头的绘制位置
     * @param measuredWidth
     * @param measuredHeight
     */
    private Matrix renderBubbleLegMatrix(float measuredWidth, float measuredHeight) {
        float x = measuredWidth;
        float y = measuredHeight;
        // The offset is clamped to at least MIN_LEG_DISTANCE and, on the chosen side, to at most
        // that side's length minus it; with MIN_LEG_DISTANCE 36 and width 300, offsets 10, 150 and
        // 290 give 36, 150 and 264.
        float supportOffset = Math.max(mBubbleLegOffset, MIN_LEG_DISTANCE);
        float sideOffset = Math.min(supportOffset, measuredHeight - MIN_LEG_DISTANCE);

        Matrix matrix = new Matrix();
        needBubbleLeg = true;
        switch (mBubbleOrientation) {
            case BOTTOM:
                x = Math.min(supportOffset, measuredWidth - MIN_LEG_DISTANCE);
                // Rotating by 270 degrees moves the base to y = -2·PADDING, so after translating
                // to the bottom edge the tip touches the bottom and the leg points down.
                matrix.postRotate(270);
                break;
            case RIGHT:
                y = Math.min(supportOffset, measuredHeight - MIN_LEG_DISTANCE);
                // Rotating by 180 degrees puts the base at negative x while x stays the full
                // width, so the tip sits on the right edge.
                matrix.postRotate(180);
                break;
            case TOP:
                x = Math.min(supportOffset, measuredWidth - MIN_LEG_DISTANCE);
                y = 0;
                // Rotating by 90 degrees puts the base at positive y, with the tip on the top
                // edge.
                matrix.postRotate(90);
                break;
            case LEFT:
            case NONE:
            default:
                // LEFT and NONE use the unrotated triangle at x = 0 and clear needBubbleLeg; the
                // leg is still added on the current draw, but later draws skip it until
                // setBubbleParams runs again.
                needBubbleLeg = false;
                x = 0;
                y = sideOffset;
                break;
        }
        matrix.postTranslate(x, y);

        return matrix;
    }

    /**
     * Side of the bubble the leg is drawn on; NONE draws no leg.
     */
    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes come from the canvas, so leg offsets are clamped against the drawn surface.
        final float measuredWidth = canvas.getWidth();
        final float measuredHeight = canvas.getHeight();

        // The path is rebuilt on every draw, so size changes and new leg parameters take effect.
        mPath.rewind();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rounded rectangle inset by PADDING, leaving room around it for the leg and the rim.
            mPath.addRoundRect(PADDING, PADDING, measuredWidth - PADDING
                    , measuredHeight - PADDING, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        } else {
            mPath.addRoundRect(new RectF(PADDING, PADDING, measuredWidth - PADDING
                    , measuredHeight - PADDING), CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        }

        if (needBubbleLeg) {
            Matrix matrix = renderBubbleLegMatrix(measuredWidth, measuredHeight);
            mPath.addPath(mBubbleLegPrototype, matrix);
        }

        canvas.drawPath(mPath, mPaint);

        //缩小画布后用填充画笔再画一次，露出外圈描边
        canvas.scale((measuredWidth - STROKE_WIDTH * 2) / measuredWidth, (measuredHeight - STROKE_WIDTH * 2) / measuredHeight, measuredWidth / 2f, measuredHeight / 2f);
        // Example: width 200 and STROKE_WIDTH 2 give a scale of 196/200 = 0.98 about the centre,
        // leaving about a 2px shadow-coloured rim on each side.
        canvas.drawPath(mPath, mFillPaint);

    }

}
