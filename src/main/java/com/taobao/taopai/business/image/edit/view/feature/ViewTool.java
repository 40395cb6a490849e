/*
 * Base for tools attached to a host view: setView supplies the view and init sets the tool up from
 * view construction attributes.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewTool<T extends View> {

    protected T view;

    public void setView(T view) {
        this.view = view;
    }
    
    public T getView() {
        return view;
    }

    public abstract void init(Context context, AttributeSet attrs, int defStyle);
}
