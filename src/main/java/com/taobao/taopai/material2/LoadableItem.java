/*
 * Base state machine for tree nodes that fetch their content asynchronously. load() and refresh()
 * each start at most one subclass task at a time, tracked by its Disposable. The subclass
 * callbacks onLoadFinished and onRefreshFinished clear that task, record the error and set a flag
 * bit. refresh() and both finish callbacks push the change to the parent's onChildChanged and to
 * data-binding observers.
 */
package com.taobao.taopai.material2;

import android.databinding.BaseObservable;
import android.databinding.ObservableList;
import android.support.annotation.Nullable;

import io.reactivex.disposables.Disposable;

abstract class LoadableItem extends BaseObservable implements Displayable {
    protected final MaterialSource source;
    private LoadableItem parent;
    private int index;
    /**
     * Bit 2 is set once a load succeeds and bit 4 once a refresh succeeds; bit 4 is what isLocked
     * reports.
     */
    private int flags;
    private Throwable error;

    private Disposable loadDisposable;

    private Disposable refreshDisposable;

    public LoadableItem(MaterialSource source, int flags) {
        this.source = source;
        this.flags = flags;
    }

    void setParent(LoadableItem parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    public final boolean hasError() {
        return error != null;
    }

    public final boolean isLocked() {
        return (flags & 4) != 0;
    }

    public boolean isLoading() {
        return loadDisposable != null || refreshDisposable != null;
    }

    public final void load() {
        if (loadDisposable != null) {
            return;
        }
        // Skipped once a load has succeeded, since nothing here clears bit 2.
        if ((this.flags & 2) != 0) {
            return;
        }
        this.error = null;
        this.loadDisposable = this.createLoadTask();
    }

    protected void onLoadFinished(boolean success, Throwable e) {
        if (success) {
            flags |= 2;
        }
        loadDisposable = null;

        error = e;
        this.notifyParent();
    }

    public final void refresh() {
        if (refreshDisposable != null) {
            return;
        }
        // A refresh needs a finished load (bit 2) and no earlier successful refresh (bit 4). For
        // example, flags 3 pass and flags 7 do not.
        final int flags = this.flags;
        if ((flags & 4) != 0) {
            return;
        }
        if ((flags & 2) == 0) {
            return;
        }
        this.error = null;
        this.refreshDisposable = this.createRefreshTask();
        // Notifies at once so observers can pick up the new loading state.
        this.notifyParent();
    }

    protected void onRefreshFinished(boolean success, Throwable e) {
        if (success) {
            flags |= 4;
        }
        refreshDisposable = null;

        error = e;
        this.notifyParent();
    }

    private void notifyParent() {
        if (parent != null) {
            parent.onChildChanged(this, this.index);
        }
        notifyChange();
    }

    public ObservableList<? extends Displayable> getItems() {
        return null;
    }

    void onChildChanged(final Displayable item, final int index) {
    }

    @Nullable
    protected Disposable createLoadTask() {
        return null;
    }

    @Nullable
    protected Disposable createRefreshTask() {
        return null;
    }
}
