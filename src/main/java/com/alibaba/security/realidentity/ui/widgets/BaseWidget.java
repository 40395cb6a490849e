/*
 * Base for UI components with a show and hide lifecycle: after inflation bindViews runs, then
 * onShow. show and hide call the subclass hook first, then change visibility. The handler listener
 * is stored by the setter for subclasses to use.
 */
package com.alibaba.security.realidentity.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.security.realidentity.ui.view.ALBiometricsActivityParentView;

/**
 * 封装的component类
 *
 * */

public abstract class BaseWidget extends RelativeLayout {

    public ALBiometricsActivityParentView.OnBioMainHandlerListener bioMainHandlerListener;

    public BaseWidget(Context context) {
        super(context);
        init();
    }


    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {

    }

    /**
     * The args are ignored here; onShow runs while the view may still be hidden.
     */
    public void show(String... args) {
        onShow();
        setVisibility(VISIBLE);
    }

    public void hide(String... args) {

        onHide();

        setVisibility(GONE);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both return false.
     */
    public boolean isVisibleWidget(String... args) {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before onShow so the hook can use them; onShow runs at inflation even if
        // show is never called.
        bindViews();
        onShow();

    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void bindViews();

    /**
     * Empty by default, for subclasses to free resources.
     */
    public void onRelease() {
    }

    public void setOnBioMainHandlerListener(ALBiometricsActivityParentView.OnBioMainHandlerListener listener) {
        bioMainHandlerListener = listener;
    }

}
