package com.taobao.message.lab.comfrm.render;

import android.view.View;

import com.taobao.message.lab.comfrm.core.Action;

/**
 * A rendered widget as its users hold it: the view it shows, and the actions (such as "onAppear")
 * its host posts to it. T is the data the widget is bound to.
 */
public interface WidgetInterface<T> {
    View getView();

    void postAction(Action action);
}
