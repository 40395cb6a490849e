/*
 * Touch event that keeps the raw MotionEvent next to the base Event fields.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.MotionEvent;
import android.view.View;

public class TouchEvent extends Event {

    private MotionEvent motionEvent;

    public TouchEvent(View eventSource, String actionName, String parseXpath, int position,MotionEvent motionEvent) {
        super(eventSource, actionName, parseXpath,position);
        this.motionEvent = motionEvent;

    }

    /**
     * Same as the other constructor, but with the position fixed at 0.
     */
    public TouchEvent(View eventSource, String actionName, String parseXpath,MotionEvent motionEvent) {
        super(eventSource, actionName, parseXpath,0);
        this.motionEvent = motionEvent;
    }

    /**
     * Returns the same MotionEvent reference the constructor stored.
     */
    public MotionEvent getMotionEvent() {
        return motionEvent;
    }
}
