/*
 * Detects a long press on the container. A touch held within 32 pixels for 1500 ms, without
 * lifting or cancelling, lets the posted runnable mark the gesture consumed and parse the content
 * description as JSON. After that, the container intercepts the up or cancel event, so children do
 * not receive it. isConsumed is shared between onInterceptTouchEvent and the runnable and is reset
 * on every down.
 */
package com.taobao.android.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFrameLayout extends FrameLayout {
    /**
     * Position of the last down event, the origin for the 32-pixel move threshold.
     */
    float x, y;
    private final String TAG = getClass().getName();
    boolean isConsumed = false; // 是否已消费

    public CustomFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 在这里跟踪down move up事件，判断是否出现长按
        /**
         *
         * 长按容器，1500ms之后如果没有消费，由handler中的runnable标记为已消费
         *
         */
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            x = ev.getX();
            y = ev.getY();
            isConsumed = false;
            // The runnable runs on the view's handler after 1500 ms unless an up, a cancel or a
            // far move removes it first.
            this.getHandler().postDelayed(runnable,1500);
            return super.onInterceptTouchEvent(ev);
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            if(!isConsumed){ // 未消费
                this.getHandler().removeCallbacks(runnable);
                return super.onInterceptTouchEvent(ev);
            }else{ // 已经消费了，消耗这个事件不再继续分发了
                return true;
            }

        }else if(ev.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(ev.getX() - x) > 32 || Math.abs(ev.getY() - y) > 32)){
            // Once consumed, a far move falls through to the default intercept at the end rather
            // than returning true.
            if(!isConsumed){ // 判断是否在这次监测中已经消耗掉了这个事件
                // 滑动距离超过32，取消
                this.getHandler().removeCallbacks(runnable);
                return super.onInterceptTouchEvent(ev);
            }
        }else if(ev.getAction() == MotionEvent.ACTION_CANCEL){
            if(!isConsumed){ // 判断是否已经消费
                this.getHandler().removeCallbacks(runnable);
                return super.onInterceptTouchEvent(ev);
            }else{ // 已经消费，拦截这个事件
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isConsumed = true;
            try {
                // Throws JSONException, caught below, when the content description is not valid
                // JSON object text.
                JSONObject content = new JSONObject(getContentDescription().toString());
                content.toString(4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
