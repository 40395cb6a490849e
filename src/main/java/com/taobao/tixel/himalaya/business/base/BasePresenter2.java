package com.taobao.tixel.himalaya.business.base;

import android.content.Context;
import android.view.View;

/**
 * A panel or page of the editor with its own view and the host's lifecycle: the host (an activity,
 * a parent presenter or a pager adapter) calls start, resume, pause and destroy, and the presenter
 * hears them in onStart2, onResume2, onPause2 and onDestroy. A destroyed page can be started again
 * (the pager adapters keep destroyed pages and restart them).
 */
public abstract class BasePresenter2 {

    protected final Context context;

    private View view;

    public BasePresenter2(Context context) {
        this.context = context;
    }

    public final void start() {
        onStart2();
    }

    public final void resume() {
        onResume2();
    }

    public final void pause() {
        onPause2();
    }

    public final void destroy() {
        onDestroy();
    }

    /** The presenter's view: the one createView makes, made on the first call. */
    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /** Makes the view; presenters that hold their view already override getView instead. */
    public View createView() {
        return null;
    }

    public void onStart2() {
    }

    public void onResume2() {
    }

    public void onPause2() {
    }

    public void onDestroy() {
    }
}
