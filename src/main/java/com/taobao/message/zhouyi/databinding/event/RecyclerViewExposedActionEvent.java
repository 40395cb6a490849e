package com.taobao.message.zhouyi.databinding.event;

/** Posted when a row of a bound list is bound (shown), with its position. */
public class RecyclerViewExposedActionEvent {
    private final int position;

    public RecyclerViewExposedActionEvent(int position) {
        this.position = position;
    }
}
