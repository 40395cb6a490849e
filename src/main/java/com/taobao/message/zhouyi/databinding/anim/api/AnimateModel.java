/*
 * Plain holder for one animation request. Every field starts at zero or null until its setter is
 * called.
 */
package com.taobao.message.zhouyi.databinding.anim.api;

/** An animation to play on the view with viewId: its type ("ease"), name, duration and delay. */
public class AnimateModel {
    private String animType;
    private String animName;
    /**
     * No unit is fixed here; the value is passed on as given.
     */
    private long duration;
    /**
     * Stays 0 unless set, so by default the animation has no delay.
     */
    private long delay;
    /**
     * Matched against a view's id to find the target; 0 when never set.
     */
    private int viewId;

    public String getAnimType() {
        return animType;
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
