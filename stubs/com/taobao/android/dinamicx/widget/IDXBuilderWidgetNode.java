// Stand-in for the DinamicX engine's widget builder under its named form
// (com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode): the same contract as af.
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode extends af {
}
