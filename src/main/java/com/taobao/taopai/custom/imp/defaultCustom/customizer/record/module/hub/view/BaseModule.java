/*
 * Holds a module's context and root view, and finds child views under that root, cast unchecked to
 * the caller's type.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class BaseModule {

    private Context context;
    private View view;

    public BaseModule(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }

    public Context getContext() {
        return this.context;
    }

    public View getView() {
        return this.view;
    }

    /**
     * The context must be an Activity, otherwise this cast throws ClassCastException.
     */
    public Activity getActivity() {
        return (Activity) this.context;
    }

}
