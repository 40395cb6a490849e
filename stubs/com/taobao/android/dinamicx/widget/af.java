// Stand-in for the DinamicX engine's widget builder (com.taobao.android.dinamicx.widget.af): makes the
// node of a custom widget.
package com.taobao.android.dinamicx.widget;

public interface af {
    DXWidgetNode build(Object tag);
}
