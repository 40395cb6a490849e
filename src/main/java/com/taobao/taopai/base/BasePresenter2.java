package com.taobao.taopai.base;

import android.content.Context;
import android.view.View;

/**
 * A music page part with its own view and its host's lifecycle: the host calls init once, then onResume, onPause and onDestroy as its own lifecycle runs.
 */
public abstract class BasePresenter2 {

    protected final Context context;

    public BasePresenter2(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public void init() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
