package com.taobao.message.lab.comfrm.render;

import android.view.View;

/**
 * A rendered widget as its users hold it: the view it shows.
 */
public interface WidgetInterface {
    View getView();
}
