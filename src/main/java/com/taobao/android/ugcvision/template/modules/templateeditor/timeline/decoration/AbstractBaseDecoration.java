/*
 * Base for RecyclerView item decorations drawn over the timeline. getItemOffsets and onDrawOver
 * are final, so subclasses fill in the getDecorationSize and onDecorationDraw hooks instead.
 * onDrawOver draws only when the overridable isVisible() allows it, and calls clearSelectIndex
 * when a decoration stops being visible. The nested DecorationTouchListener turns RecyclerView
 * touches into hit tests on a DecorationEventListener. Taps and long presses go through a
 * GestureDetector. Once findDragRectF reports an active drag, the listener intercepts the stream
 * and passes each event to onDragEvent. The default find and drag methods report no hit.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.util.DeviceUtil;

/**
 * 时间轴多线程抽象
 */

public abstract class AbstractBaseDecoration extends RecyclerView.ItemDecoration {
    /**
     * Subclasses read timeline state, data and sizes through the presenter, and mContext is taken
     * from it once in the constructor.
     */
    protected TimeLinePresenter mTimeLinePresenter;
    protected Context           mContext;

    //选中
    public static final int FLAG_UNSELECTED = -1;
    public static final int FLAG_OUT        = -2;

    /**
     * This is separate from the result of isVisible(). It is set false after each visible draw and
     * true after the one hidden draw that cleared the selection, so clearSelectIndex runs once per
     * change from visible to hidden. It starts false, so the very first hidden draw also clears.
     */
    private boolean  isVisible;
    private Vibrator mVibrator;

    public AbstractBaseDecoration(TimeLinePresenter director) {
        this.mTimeLinePresenter = director;
        this.mContext = director.getContext();
        // getSystemService can return null when the service is unavailable, and doVibrator checks
        // for that.
        this.mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 震动
     */
    public void doVibrator() {
        if (mVibrator != null) {
            mVibrator.vibrate(50);
        }
    }

    /**
     * 当前线程是否显示
     */
    protected boolean isVisible() {
        return true;
    }

    /**
     * 查找是否点击位置
     */
    public RectF findClickRectF(float x, float y) {
        return null;
    }

    /**
     * 查找长按的位置
     */
    public RectF findLongPressRectF(float x, float y) {
        return null;
    }

    public RectF findDragRectF(float x, float y) {
        return null;
    }

    public void onDragEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * 所有线程的触摸事件回调
     */
    public interface DecorationEventListener {
        RectF findClickRectF(float x, float y);

        void findLongPressRectF(float x, float y);

        RectF findDragRectF(float x, float y);

        void onDragEvent(RecyclerView rv, MotionEvent e);
    }

    /**
     * 多线程事件的处理器
     */
    public static class DecorationTouchListener implements RecyclerView.OnItemTouchListener {

        private DecorationEventListener mDecorationEventListener;
        private GestureDetector         mTapDetector;

        public DecorationTouchListener(Context context, DecorationEventListener decorationEventListener) {
            mDecorationEventListener = decorationEventListener;
            mTapDetector = new GestureDetector(context, new SingleTapDetector());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // A non-null result means a drag is in progress, so every event is taken from the
            // RecyclerView and routed to onTouchEvent below.
            if (mDecorationEventListener.findDragRectF(e.getX(), e.getY()) != null) {
                return true;
            }
            // Use the Tap detector to detect if this qualified as a tap event
            return mTapDetector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // This is reached only after interception, that is, while a drag is active, so each
            // event here is handled as part of the drag.
            mDecorationEventListener.onDragEvent(rv, e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap counts as consumed, and so is intercepted, only when some decoration
                // reports a hit at that point.
                return mDecorationEventListener.findClickRectF(e.getX(), e.getY()) != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true makes the detector report double taps as handled, so they are
                // intercepted from the RecyclerView.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long-press result is ignored here. A decoration that starts a drag on long
                // press is picked up later through findDragRectF, on the next intercept check.
                mDecorationEventListener.findLongPressRectF(e.getX(), e.getY());
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Subclasses supply their insets through getDecorationSize, because this method is final.
        super.getItemOffsets(outRect, view, parent, state);
        getDecorationSize(outRect, view, parent, state);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (isVisible()) {
            onDecorationDraw(c, parent, state);
            isVisible = false;
        } else {
            if (!isVisible) {//只有在可见到不可见的一瞬间调用一次
                isVisible = true;
                clearSelectIndex();
            }
        }
    }

    /**
     * 有选中功能的线程重写本方法以清除选中状态
     */
    public void clearSelectIndex() {

    }

    /**
     * 获取decoration的大小
     */
    public void getDecorationSize(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }

    /**
     * 绘制decoration
     */
    public void onDecorationDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    /**
     * 设置选择的item的状态与位置
     *
     * @param status 选择状态
     * @param index  索引
     */
    public void setSelectIndex(int status, int index) {

    }


    /**
     * dp转px
     */
    protected int dp2px(float dp) {
        return DeviceUtil.dp2px(mTimeLinePresenter.getContext(), dp);
    }
}
