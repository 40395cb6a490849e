/*
 * Draws a row of vertical bars whose heights cycle to form a moving wave. A main-thread Handler
 * runs mRunable every 100 ms, and each tick refreshElement() rewrites the heights in mList. Then
 * postInvalidate() makes onDraw() paint those heights as filled rectangles centered on the view's
 * middle. isRunning records whether the timer should be live: reset() clears it and cancels the
 * callback, and restart() sets it and posts again. Window attach and detach cancel or repost the
 * callback without touching the flag.
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.taobao.message.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音波线
 */
public class LineWaveVoiceView extends View {

    private static final String TAG = "LineWaveVoiceView";
    private int lineColor;
    /**
     * Display density, multiplied into every dp size (heights, widths, spacing) to get pixels.
     */
    private float mDim;
    private Paint paint;
    // 线宽
    private static final float LINE_W = 1.87f;
    // 最大波高
    private static final float MAX_WAVE_H = 15.5f;
    // 最小波高
    private static final float MIN_WAVE_H = 4.0f;
    // 波线数据更新间隔为100ms
    private static final int UPDATE_INTERVAL_TIME = 100;
    // 每次增长步长
    private static final float STEP = 2.875f;
    // 默认波形的值
    private final float[] DEFAULT_WAVE_HEIGHT = new float[] {
            4.0f, 6.875f, 9.75f, 12.625f, 15.5f, 12.625f, 9.75f, 6.875f, 4.0f,
            6.875f , 9.75f, 12.625f, 15.5f, 12.625f, 9.75f, 6.875f, 4.0f};

    private boolean isRunning;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Current bar heights in dp, one entry per bar, filled with the 17 defaults by the attribute
     * constructor, reset() and restart().
     */
    private final List<Float> mList = new ArrayList<>();
    private RectF rect = new RectF();

    public LineWaveVoiceView(Context context) {
        super(context);
        // Only the paint is created here; color, density and heights are loaded by the attribute
        // constructor below.
        paint = new Paint();
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        lineColor = localTypedArray.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, Color.parseColor("#FFFFFF"));
        localTypedArray.recycle();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDim = metrics.density;

        this.mList.clear();
        for (float v : DEFAULT_WAVE_HEIGHT) {
             this.mList.add(Float.valueOf(v));
         }

        // The animation starts at construction, before the view is attached to a window.
        mHandler.postDelayed(this.mRunable, UPDATE_INTERVAL_TIME);
        this.isRunning = true;
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.isRunning) {
            // Removing before posting keeps a single pending callback, even though the constructor
            // already posted one.
            mHandler.removeCallbacks(mRunable);
            mHandler.postDelayed(this.mRunable, UPDATE_INTERVAL_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isRunning is left unchanged, so a later reattach resumes the animation.
        mHandler.removeCallbacks(mRunable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void
    onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(LINE_W * mDim);
        paint.setAntiAlias(true);
        for (int index = 0; index < this.mList.size(); index++) {
            // The single RectF field is reused for every bar, so drawing allocates nothing.
            RectF rect = this.rect;

            // 每根线的水平间距为线宽的4倍
            float step = 7.48f * index;
            // Example with density 2 and a height of 9.75 dp at index 2: left = 14.96 × 2 = 29.92
            // px, right = 29.92 + 3.74 = 33.66 px, and the bar spans centerY ± 9.75 px.
            rect.left = step * mDim;
            rect.top = centerY - this.mList.get(index) / 2 * mDim;
            rect.right = step * mDim + mDim * LINE_W;
            rect.bottom = centerY + this.mList.get(index)/2 * mDim;

            canvas.drawRect(this.rect, paint);
        }
    }

    /**
     * This reposts itself every 100 ms until reset() or a detach from the window removes it. A
     * second post would make the wave run twice as fast.
     */
    private Runnable mRunable = new Runnable() {

        @Override
        public  void run() {
            refreshElement();
            postInvalidate();
            mHandler.postDelayed(this, UPDATE_INTERVAL_TIME);
        }
    };

    // 复位
    public void reset() {
        // No invalidate is requested here, so the default heights appear only at the next redraw.
        this.isRunning = false;
        mHandler.removeCallbacks(mRunable);
        this.mList.clear();
        for (float s : DEFAULT_WAVE_HEIGHT) {
             this.mList.add(Float.valueOf(s));
        }
    }

    // 重新开始
    public void restart() {
        // Returning while running keeps a second callback from being posted.
        if (this.isRunning) {
            return;
        }
        this.mList.clear();
        for (float s : DEFAULT_WAVE_HEIGHT) {
             this.mList.add(Float.valueOf(s));
         }
        this.isRunning = true;
        mHandler.postDelayed(this.mRunable, UPDATE_INTERVAL_TIME);
    }

    /** 刷新每根线的高度 */
    private void refreshElement() {
        List<Float> tmp = new ArrayList<Float>();
        // flag carries over from one bar to the next. A bar at neither limit keeps moving in the
        // direction set by the last bar that sat on a limit, and the first bar starts upward.
        int flag = 1;
        for (Float height : this.mList) {
            // All heights stay multiples of 1/8 (4.0 plus multiples of 2.875), which float holds
            // exactly, so the equality tests against 15.5 and 4.0 match.
            if (height.equals(MAX_WAVE_H)) {
                flag = -1;
            }
            else if (height.equals(MIN_WAVE_H)) {
                flag = 1;
            }
            // Tracing the defaults: 4.0 becomes 6.875, 15.5 becomes 12.625, and the 12.625 after a
            // peak becomes 9.75. So the whole pattern shifts one bar left per tick, and min keeps
            // any bar from exceeding 15.5.
            tmp.add(Math.min(height + STEP * flag, MAX_WAVE_H));
        }
        this.mList.clear();
        this.mList.addAll(tmp);
    }

    public void updateVolumRate(int rate) {

    }
}
