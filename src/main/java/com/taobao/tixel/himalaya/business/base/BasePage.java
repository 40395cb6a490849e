package com.taobao.tixel.himalaya.business.base;

import android.content.Context;

/**
 * A page of a pager (a BasePresenter2 the pager adapter starts, resumes and destroys) that hears
 * its start and resume as onPageStart and onPageResume and knows once it is destroyed, so that
 * late answers can leave its views alone.
 */
public abstract class BasePage extends BasePresenter2 {

    private boolean destroyed;

    public BasePage(Context context) {
        super(context);
    }

    @Override
    public void onStart2() {
        destroyed = false;
        onPageStart();
    }

    @Override
    public void onResume2() {
        onPageResume();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }

    public void onPageStart() {
    }

    public void onPageResume() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
