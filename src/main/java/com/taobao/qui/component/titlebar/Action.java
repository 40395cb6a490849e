/*
 * Base for title bar actions: subclasses build one content view on first request, and the base
 * supplies shared side padding, a placement value, a visibility flag and an optional view id that
 * is applied once the view exists.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.qui.QUI;
import com.taobao.qui.R;

public abstract class Action {
    int location = 2;
    boolean visible = true;
    @IdRes
    int mResId = R.id.titlebar_unknow;

    public static int leftPadding(Context context) {
        return QUI.isTabletDevice(context) ? 20 : 8;
    }

    public static int rightPadding(Context context) {
        return QUI.isTabletDevice(context) ? 20 : 8;
    }

    int getLocation() {
        return location;
    }
    public void setTextColor(int color){};
    public void setResId(@IdRes int resId) {
        this.mResId = resId;
    }
    @IdRes
    public int getResId() {
        return mResId;
    }
    /**
     * Builds or fetches the content view only when an id was set; subclasses call this from
     * buildContentView after storing their view, so the nested call returns that same view.
     */
    final void setResourceId(@NonNull Context context) {
        if (getResId() != R.id.titlebar_unknow) {
            View view = buildContentView(context);
            view.setId(getResId());
        }
    }


    protected abstract View buildContentView(Context context);

    protected abstract void setVisible(boolean visible);

    public abstract void setActionListener(View.OnClickListener actionListener);

    public abstract View getView();
}
