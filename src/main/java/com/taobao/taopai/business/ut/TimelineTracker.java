/*
 * Sends custom hits for the "Module_System" page: the pointer count of a pointer-down event, and
 * the adapter position when no view holder is found for it.
 */
package com.taobao.taopai.business.ut;

import android.view.MotionEvent;

public class TimelineTracker extends TaopaiPageTracker {
    public static final TimelineTracker TRACKER = new TimelineTracker();
    public TimelineTracker() {
        super("Module_System","a211st.12036412");
    }

    public void trackPointerDown(MotionEvent e) {
        // Numbers are turned into strings by concatenation before being set as hit properties.
        super.sendHit(newEventBuilder("MotionEvent_PointerDown_PointerCount")
                .setProperty("pointerCount", "" + e.getPointerCount()));
    }

    public void trackViewHolderNull(int index) {
        super.sendHit(newEventBuilder("RecyclerView_findViewHolderForAdapterPosition_Null")
                .setProperty("position", "" + index));
    }
}
