/*
 * Exposure event that reports how long an item stayed, passing the caller's duration through
 * instead of the -1 used by the plain exposure event.
 */
package com.taobao.android.dinamicx.widget.recycler.event;

/**
 * @ClassName DXRecyclerLayoutOnStayEvent
 */
public class DXRecyclerLayoutOnStayEvent extends DXRecyclerLayoutExposeEventBase {
    public static final long DXRECYCLERLAYOUT_ONSTAY = 9859236201376900L;

    public DXRecyclerLayoutOnStayEvent(int index, Object data, long duration) {
        super(DXRECYCLERLAYOUT_ONSTAY, index, data, duration);
    }
}
