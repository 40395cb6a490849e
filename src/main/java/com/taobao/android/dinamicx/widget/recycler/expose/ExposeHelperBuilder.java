/*
 * Collects configuration for ExposeHelper and its RecyclerExposeTracker: the required appear
 * listener, plus an optional duration listener, visible-ratio provider, item key provider,
 * exposure filter, minimum duration and repeat mode. Setters return the builder for chaining, and
 * build hands the builder itself to ExposeHelper. ExposeHelper copies values at construction,
 * while RecyclerExposeTracker keeps the builder and reads its getters on each callback. Changes
 * made after build therefore reach the tracker but not ExposeHelper's copied fields.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeDurationListener;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeFilter;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeLifecycle;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeListener;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeRatioProvider;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ItemKeyProvider;

public class ExposeHelperBuilder {
    private final android.support.v7.widget.RecyclerView recyclerView;

    private final ExposeListener exposeListener;

    private ExposeDurationListener durationListener;

    private ExposeRatioProvider visibleRatioProvider;

    /**
     * Minimum duration in milliseconds, 500 by default; it is used both as the attach listener's
     * minDuration and as the duration given to the exposure zone callback.
     */
    private long duration = 500;

    private ItemKeyProvider keyProvider;

    /**
     * Consulted by RecyclerExposeTracker.shouldExpose; left null, shouldExpose returns false for
     * every position.
     */
    private ExposeFilter exposeChecker;

    /**
     * NONE by default, which leaves exposeTracker null, so no onShow or onHide callbacks are made.
     */
    private REPEAT_MODE repeatMode = REPEAT_MODE.NONE;
    private ExposeLifecycle exposeTracker;

    public ExposeHelperBuilder(android.support.v7.widget.RecyclerView recyclerView, ExposeListener exposeListener) {
        this.recyclerView = recyclerView;
        this.exposeListener = exposeListener;
    }

    public ExposeHelper build() {
        return new ExposeHelper(recyclerView, this);
    }

    public ExposeHelperBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }


    public ExposeHelperBuilder setKeyProvider(ItemKeyProvider keyProvider) {
        this.keyProvider = keyProvider;
        return this;
    }

    public ExposeHelperBuilder setExposeChecker(ExposeFilter exposeChecker) {
        this.exposeChecker = exposeChecker;
        return this;
    }

    /**
     * Wraps a fixed ratio in a provider whose getRatio always returns it. Without this call the
     * provider stays null, and RecyclerExposeTracker then accepts any found view without a ratio
     * check in key-record mode.
     */
    public ExposeHelperBuilder setVisibleRatio(float ratio) {
        this.visibleRatioProvider = new ExposeRatioProvider() {
            @Override
            public float getRatio() {
                return ratio;
            }
        };
        return this;
    }

    public ExposeLifecycle getExposeTracker() {
        return exposeTracker;
    }

    /**
     * The lifecycle tracker is stored only for modes other than NONE. With NONE, the tracker
     * passed in is ignored and any one stored earlier is kept.
     */
    public ExposeHelperBuilder setRepeatMode(REPEAT_MODE mode, ExposeLifecycle exposeTracker) {
        this.repeatMode = mode;
        if (mode != REPEAT_MODE.NONE) {
            this.exposeTracker = exposeTracker;
        }
        return this;
    }

    public ExposeHelperBuilder setDurationListener(ExposeDurationListener durationListener) {
        this.durationListener = durationListener;
        return this;
    }

    @Nullable
    public ItemKeyProvider getKeyProvider() {
        return keyProvider;
    }



    public ExposeDurationListener getDurationListener() {
        return durationListener;
    }

    public ExposeFilter getExposeChecker() {
        return exposeChecker;
    }

    @NonNull
    public ExposeListener getExposeListener() {
        return exposeListener;
    }

    @Nullable
    public ExposeRatioProvider getVisibleRatioProvider() {
        return visibleRatioProvider;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Nothing here reads the stored mode; setRepeatMode only checks whether its argument is NONE
     * when deciding whether to store the lifecycle tracker.
     */
    public enum REPEAT_MODE {
        //不重复
        NONE,
        // 相同cell可多次上报
        CELL_REPEAT,
    }
}
