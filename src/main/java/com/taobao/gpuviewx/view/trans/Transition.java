/*
 * Holds one scheduled transition: a start time, a duration in the same time unit as the playback
 * clock, and the shader text that draws it.
 */
package com.taobao.gpuviewx.view.trans;

/**
 * 转场效果
 */
public class Transition {
    protected long mDuration;
    protected long mStartTime;
    /**
     * GLSL source that is appended to the shared fragment shader; getName returns this same text,
     * so TransitionRender uses it as the key for its compiled programs.
     */
    protected String mTransImpl;

    /**
     * Transition构造器
     *
     * @param trans     转场效果Impl
     * @param startTime 特效的触发时间
     * @param duration  特效持续时间
     */
    public Transition(String trans, long startTime, long duration) {
        mDuration = duration;
        mStartTime = startTime;
        mTransImpl = trans;
    }

    public String getTransImpl() {
        return mTransImpl;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getName() { return mTransImpl; }
}
