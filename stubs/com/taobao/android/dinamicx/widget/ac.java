// Stand-in for the DinamicX engine's widget node under its short name (com.taobao.android.dinamicx.widget.ac):
// the same node as DXWidgetNode (a clone from a node of this name goes to onClone(ac, boolean)), with
// its measure helper b_2.a(size, mode) that makes a measure spec.
package com.taobao.android.dinamicx.widget;

import android.view.View;

public class ac extends DXWidgetNode {
    public static class b_2 {
        public static int a(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isOnlyCloneDiff) {
        if (widgetNode instanceof ac) {
            onClone((ac) widgetNode, isOnlyCloneDiff);
        } else {
            super.onClone(widgetNode, isOnlyCloneDiff);
        }
    }

    public void onClone(ac widgetNode, boolean isOnlyCloneDiff) {
        super.onClone(widgetNode, isOnlyCloneDiff);
    }
}
