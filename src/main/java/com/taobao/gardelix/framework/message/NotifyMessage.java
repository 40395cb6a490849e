package com.taobao.gardelix.framework.message;

/**
 * A notification waiting in the live room's notify queue: its type code (a number in text), its
 * priority (higher is shown first) and its display times in ms (the least time it stays before the
 * next one, the most time it stays at all). Messages arrive as JSON, so the fields are public.
 */
public class NotifyMessage implements IPriorityQueueMsg {
    public String type;
    public int priority;
    public int minTime;
    public int maxTime;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    @Override
    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getMinTime() {
        return minTime;
    }

    @Override
    public int getMaxTime() {
        return maxTime;
    }
}
