/*
 * A shared singleton that forwards both VisibilityPolicy calls to whichever delegate was set last;
 * with no delegate it accepts no view and reports 0 visibility.
 */
package com.taobao.monitor.impl.data;

import android.view.View;

public class ViewGroupHelper implements VisibilityPolicy {

    public final static ViewGroupHelper INSTANCE = new ViewGroupHelper();

    private VisibilityPolicy delegate;

    /**
     * Returns this so the call can be chained after INSTANCE.
     */
    public ViewGroupHelper setDelegate(VisibilityPolicy delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public boolean accept(View view) {
        if (delegate != null) {
            return delegate.accept(view);
        }
        return false;
    }

    @Override
    public int getVisibility(View view) {
        if (delegate != null) {
            return delegate.getVisibility(view);
        }
        return 0;
    }

}
