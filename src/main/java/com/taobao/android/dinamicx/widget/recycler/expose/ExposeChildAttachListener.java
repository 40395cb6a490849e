/*
 * Measures how long each adapter position stays visible in a RecyclerView and reports durations of
 * at least minDuration to an ExposeDurationListener. exposeStartTimes is the shared state. Attach
 * inserts a 0 entry, checkExposure (driven by ExposeScrollerListener) turns 0 into the current
 * time once the view passes the ratio, and reportExposeDuration reports the interval and resets it
 * to 0. Detach reports any running interval and removes the position, while reportExposeDurations
 * flushes every still-visible interval on demand.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeDurationListener;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeRatioProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExposeChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

    private final RecyclerView recyclerView;

    private final ExposeDurationListener durationListener;

    private final ExposeRatioProvider visibleRatioProvider;


    private final long minDuration;


    /**
     * Per adapter position: 0 means attached but not yet counted as visible, and a positive value
     * is the wall-clock millis at which visibility began.
     */
    private final HashMap<Integer, Long> exposeStartTimes = new HashMap<>();

    public ExposeChildAttachListener(RecyclerView recyclerView,
                                     ExposeDurationListener durationListener,
                                     ExposeRatioProvider ratioProvider,
                                     long minDuration) {
        this.recyclerView = recyclerView;
        this.durationListener = durationListener;
        this.visibleRatioProvider = ratioProvider;
        this.minDuration = minDuration;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (view == null || recyclerView == null) {
            return;
        }

        int position = recyclerView.getChildAdapterPosition(view);
        // RecyclerView.NO_POSITION is -1, so views without an adapter position are never tracked.
        if (position < 0) {
            return;
        }
        recordAttachTime(position);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (view == null && recyclerView == null) {
            return;
        }

        int position = recyclerView.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }

        // Errors from reporting are logged here instead of propagating into RecyclerView's
        // child-detach dispatch.
        try {
            onPositionDetached(position);
        } catch (Throwable throwable) {
            SdkLog.error(throwable.toString());
        }
    }

    private void onPositionDetached(int position) {
        if (durationListener != null) {
            reportExposeDuration(position, recyclerView);
        }
        // The entry is removed after reporting, so a position attached again later starts over
        // from the 0 "not yet visible" state.
        exposeStartTimes.remove(position);
    }

    private void reportExposeDuration(int position, RecyclerView view) {
        if (view == null || view.getLayoutManager() == null || durationListener == null) {
            return;
        }

        // Nothing is reported for a position whose view the layout manager no longer finds.
        View itemView = view.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }

        long endTime = System.currentTimeMillis();
        long startTime = exposeStartTimes.get(position);
        // Only a running interval is reported; a 0 entry or a start not before now is skipped.
        // Example: start 1000 and end 1800 give 800, which is reported when minDuration is 500.
        // The entry is reset to 0 either way, so a 300 ms interval is dropped rather than carried
        // over.
        if (startTime > 0 && startTime < endTime) {
            long duration = endTime - startTime;
            exposeStartTimes.put(position, (long) 0);

            if (duration >= minDuration) {
                durationListener.onDuration(position, duration);
            }
        }
    }

    private void recordAttachTime(int position) {

        // An existing positive start time is kept, so attaching again while an interval is running
        // does not restart the clock.
        if (exposeStartTimes.get(position) == null || exposeStartTimes.get(position) <= 0) {
            exposeStartTimes.put(position, (long) 0);
        }

    }

    /**
     * Reports every tracked position whose view currently passes the visibility ratio. Each report
     * resets its start to 0, so checkExposure must see the view again before a new interval
     * begins.
     */
    public void reportExposeDurations() {
        try {
            if (recyclerView == null || recyclerView.getLayoutManager() == null || durationListener == null) {
                return;
            }

            for (Map.Entry<Integer, Long> entry : exposeStartTimes.entrySet()) {
                View itemView = recyclerView.getLayoutManager().findViewByPosition(entry.getKey());
                if (SdkLog.isVisible(itemView, visibleRatioProvider.getExposeRatio())) {
                    reportExposeDuration(entry.getKey(), recyclerView);
                }
            }
        } catch (Throwable t) {
            SdkLog.error(t.toString());
            return;
        }
    }

    public void checkExposure() {
        try {
            if (recyclerView == null || recyclerView.getLayoutManager() == null || durationListener == null) {
                return;
            }

            ArrayList<Integer> copiedExposures = new ArrayList<>(exposeStartTimes.keySet());

            for (int i : copiedExposures) {
                View itemView = recyclerView.getLayoutManager().findViewByPosition(i);
                if (itemView == null) {
                    continue;
                }

                long attachTime = exposeStartTimes.get(i);
                // A 0 entry whose view passes the configured ratio starts its interval now. A
                // running entry whose view SdkLog.isInvisible judges at 0.1 is closed and
                // reported. Views between the two thresholds keep their current state.
                if (attachTime == 0 && SdkLog.isVisible(itemView, visibleRatioProvider.getExposeRatio())) {
                    long startTime = System.currentTimeMillis();
                    exposeStartTimes.put(i, startTime);
                } else if (attachTime > 0 && SdkLog.isInvisible(itemView, 0.1f)) {
                    reportExposeDuration(i, recyclerView);
                }
            }
        } catch (Throwable t) {
            SdkLog.error(t.toString());
            return;
        }

    }

    /**
     * Delegates to checkExposure with no extra behaviour.
     */
    public void recheckExposure() {
        checkExposure();
    }

}
