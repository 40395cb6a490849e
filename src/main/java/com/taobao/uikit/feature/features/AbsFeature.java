package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A behaviour added to a uikit view (see TRecyclerView.addFeature). The view hands itself over
 * with setHost, and null when the feature is taken off again.
 */
public abstract class AbsFeature<T extends View> {

    protected T mHost;

    /** Reads the feature's attributes when it is declared in a layout. */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyle);

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }
}
