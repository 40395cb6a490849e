/*
 * Turns touches on a message bubble view into BubbleEvents sent through the IEventDispatcher given
 * to the constructor. initEventListener attaches a touch listener that posts a touch event and
 * then feeds the MotionEvent to a GestureDetector. The detector's double-tap and confirmed
 * single-tap callbacks reuse the shared double-click and click listeners, while long presses go
 * straight to the long-click listener. Every path ends in postEvent, which packs the view, its tag
 * and optional position and choose tags into the event.
 */
package com.taobao.message.chat.component.messageflow;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;

import java.util.HashMap;

public class MessageViewHelper{

    private View.OnClickListener mContentClickListener = new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_CLICK);
    private View.OnLongClickListener mContentLongClickListener = new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_LONG_CLICK);
    private OnDispatchEventListener mContentDoubleClickListener = new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_DOUBLE_CLICK);
    private IEventDispatcher eventDispatcher;

    public MessageViewHelper(IEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public void initEventListener(View view){
        // A new detector and gesture listener per view, since the gesture listener keeps the view
        // it reports as the event source.
        GestureDetector gestureDetector = new GestureDetector(view.getContext(), new MessageSimpleOnGestureListener(view));
        // This listener posts a touch event on every MotionEvent, down, move and up alike, before
        // the detector sees it; its eventName stays the touch name because it is never called
        // through onClick, onLongClick or onDoubleClick.
        view.setOnTouchListener(new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_TOUCH).withGestureDetector(gestureDetector));
        view.setOnLongClickListener(mContentLongClickListener);
    }

    public View.OnClickListener getContentClickListener() {
        return mContentClickListener;
    }

    public View.OnLongClickListener getContentLongClickListener() {
        return mContentLongClickListener;
    }

    public OnDispatchEventListener getContentDoubleClickListener() {
        return mContentDoubleClickListener;
    }

    private class MessageSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private View mView;

        MessageSimpleOnGestureListener(View view) {
            mView = view;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true marks the double tap as consumed, and the touch listener passes that
            // result on as its own return value for the event.
            mContentDoubleClickListener.onDoubleClick(mView);
            return true;
        }

        /**
         * 注意，这个监听的是用户准备单击的意图，而不是具体是哪一种类型，这是为了让双击检测的更加准确。
         * 具体参考  {@link GestureDetector.OnDoubleTapListener}
         * @param e
         * @return
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Runs only after the detector has ruled out a second tap, so a double tap yields one
            // double-click event and no click event.
            mContentClickListener.onClick(mView);
            return false;
        }
    }

    /**
     * 统一将事件推送到EventDispatcher中
     */
    private class OnDispatchEventListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        private String eventName;
        private GestureDetector gestureDetector;

        public OnDispatchEventListener(String eventName) {
            this.eventName = eventName;
        }

        public OnDispatchEventListener withGestureDetector(GestureDetector gestureDetector) {
            this.gestureDetector = gestureDetector;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Each callback sets eventName before posting because postEvent reads the field, so
            // the set-then-post order decides which name is sent.
            eventName = MessageViewConstant.EVENT_BUBBLE_CLICK;
            postEvent(v);
        }

        @Override
        public boolean onLongClick(View v) {
            eventName = MessageViewConstant.EVENT_BUBBLE_LONG_CLICK;
            postEvent(v);
            return true;
        }

        public void onDoubleClick(View v) {
            eventName = MessageViewConstant.EVENT_BUBBLE_DOUBLE_CLICK;
            postEvent(v);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            postEvent(v);
            // When this returns true the view skips its own touch handling for that event, which
            // is what drives its long-click listener; with no detector it returns false.
            return gestureDetector != null && gestureDetector.onTouchEvent(event);
        }

        private void postEvent(View v) {
            BubbleEvent bubbleEvent = new BubbleEvent(eventName);
            bubbleEvent.data = new HashMap<>(4);
            bubbleEvent.data.put(MessageViewConstant.EVENT_PARAM_BUBBLE_VO, v.getTag());
            bubbleEvent.data.put(MessageViewConstant.EVENT_PARAM_BUBBLE_VIEW, v);
            Object positionTag = v.getTag(R.id.message_vo_position_tag);
            if (positionTag != null) {
                bubbleEvent.data.put(MessageViewConstant.EVENT_PARAM_BUBBLE_POSITION, positionTag);
            }
            Object chooseFlag = v.getTag(R.id.message_arg4_position_tag);
            if (chooseFlag != null) {
                bubbleEvent.strArg0 = String.valueOf(chooseFlag);
            }
            // The view's plain tag must be a MessageVO or null, otherwise this cast throws
            // ClassCastException after the data map is already built.
            bubbleEvent.object = (MessageVO) v.getTag();
            postEvent(bubbleEvent);
        }

        private void postEvent(BubbleEvent event) {
            eventDispatcher.dispatch(event);
        }
    }



}
