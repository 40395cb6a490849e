/*
 * Wires exposure tracking onto a RecyclerView from an ExposeHelperBuilder. The constructor always
 * creates a RecyclerExposeTracker, which fires appear callbacks. start pauses that tracker and,
 * when a duration listener is configured, attaches an ExposeChildAttachListener and an
 * ExposeScrollerListener that share one start-time map; stop detaches both and resumes the
 * tracker. The started flag gates every check and report call, so they do nothing before start or
 * after stop, and release, which destroys the tracker, is separate from stop.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeDurationListener;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeLifecycle;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeRatioProvider;

import java.util.List;

public class ExposeHelper {
    private final RecyclerView recyclerView;

    private final ExposeDurationListener durationListener;

    private final ExposeRatioProvider visibleRatioProvider;

    private final long minDuration;

    /**
     * Created anew on each start only when a durationListener is set; with none it stays null, and
     * the check and report methods do nothing even while started.
     */
    private ExposeChildAttachListener attachListener;

    private ExposeScrollerListener scrollListener;

    private boolean started = false;


    /**
     * Created in the constructor, so it exists for the helper's whole life; start and stop only
     * pause and resume it.
     */
    private final RecyclerExposeTracker tracker;

    /**
     * Set and read by callers; stop discards it, so a restarted helper begins with no pending
     * items.
     */
    private List<Object> pendingList;

    @Nullable
    private final ExposeLifecycle exposeTracker;

    ExposeHelper(@NonNull RecyclerView recyclerView,
                 @NonNull ExposeHelperBuilder builder) {
        this.recyclerView = recyclerView;
        this.durationListener = builder.getDurationListener();
        this.visibleRatioProvider = builder.getVisibleRatioProvider();
        this.minDuration = builder.getDuration();
        this.tracker = new RecyclerExposeTracker(this.recyclerView, builder);
        this.exposeTracker = builder.getExposeTracker();
    }

    public void reportVisibleExposes() {
        if (!started) {
            return;
        }
        if (attachListener != null) {
            attachListener.reportExposeDurations();
        }
    }

    public void recheckExposure() {
        if (!started) {
            return;
        }
        if (attachListener != null) {
            attachListener.recheckExposure();
        }
    }

    public void checkExposure() {
        if (!started) {
            return;
        }
        if (attachListener != null) {
            attachListener.checkExposure();
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;

        // While started, the zone-based tracker is paused and only the attach and scroll listeners
        // run; stop resumes it.
        if (tracker != null) {
            tracker.pauseTracking();
        }

        if (durationListener != null) {
            attachListener = new ExposeChildAttachListener(recyclerView, durationListener, visibleRatioProvider, minDuration);
            scrollListener = new ExposeScrollerListener(attachListener);
            // Both listeners share the same attachListener instance, so scroll-driven checks and
            // attach or detach events update the same start-time map.
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.addOnChildAttachStateChangeListener(attachListener);
        }
    }


    public void stop() {
        if (!started) {
            return;
        }
        started = false;

        // The listener objects stay in the fields after removal; the next start replaces them with
        // new ones.
        if (attachListener != null) {
            recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        }

        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        if (pendingList != null) {
            pendingList = null;
        }

        if (tracker != null) {
            tracker.resumeTracking();
        }
    }

    public void clearRecords() {
        if (tracker != null) {
            tracker.clearExposeRecords();
        }
    }

    /**
     * Releases and destroys the underlying exposure manager; unlike stop, it neither detaches the
     * duration listeners nor changes started.
     */
    public void release() {
        if (tracker != null) {
            tracker.stopTracking();
        }
    }

    public List<Object> getPendingList() {
        return pendingList;
    }

    public void setPendingList(List<Object> pendingList) {
        this.pendingList = pendingList;
    }

    public ExposeLifecycle getExposeTracker() {
        return exposeTracker;
    }


}
