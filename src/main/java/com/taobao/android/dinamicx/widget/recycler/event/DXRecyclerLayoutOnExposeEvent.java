/*
 * Exposure event without a duration: both constructors pass -1, and the two-argument form uses a
 * fixed built-in event id instead of a caller-supplied one.
 */
package com.taobao.android.dinamicx.widget.recycler.event;

/**
 * @ClassName DXRecyclerLayoutOnExposeEvent
 */
public class DXRecyclerLayoutOnExposeEvent extends DXRecyclerLayoutExposeEventBase {

    public DXRecyclerLayoutOnExposeEvent(long eventId, int index, Object data) {
        super(eventId, index, data, -1);
    }

    public DXRecyclerLayoutOnExposeEvent(int index, Object data) {
        super(6278152710403332930L, index, data, -1);
    }
}
