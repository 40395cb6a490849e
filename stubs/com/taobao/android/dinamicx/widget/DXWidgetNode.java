// Stand-in for the DinamicX engine's widget node (com.taobao.android.dinamicx.widget.DXWidgetNode): the
// base of a custom template widget. The engine sets its attributes, makes its view and renders it;
// here no template is ever parsed, so nothing drives a node but its own subclass and its caller.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXWidgetNode implements IDXBuilderWidgetNode {
    /** The view tag key under which a rendered view holds its node (a key of its own, outside the app's ids). */
    public static final int TAG_WIDGET_NODE = 0x7e000001;

    private ao runtimeContext;
    private int measuredWidth;
    private int measuredHeight;
    private int left;
    private int top;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXWidgetNode();
    }

    public void onClone(DXWidgetNode widgetNode, boolean isOnlyCloneDiff) {
        if (widgetNode != null) {
            runtimeContext = widgetNode.runtimeContext;
        }
    }

    protected View onCreateView(Context context) {
        return new View(context);
    }

    protected void onRenderView(Context context, View view) {
    }

    protected void onBindEvent(Context context, View view, long eventId) {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    /** Places the node: its left and top within its parent. */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        left = l;
        top = t;
    }

    public final int getLeft() {
        return left;
    }

    public final int getTop() {
        return top;
    }

    protected void onSetStringAttribute(long attrId, String value) {
    }

    protected void onSetListAttribute(long attrId, JSONArray value) {
    }

    protected void onSetIntAttribute(long attrId, int value) {
    }

    protected void onSetLongAttribute(long attrId, long value) {
    }

    protected void onSetDoubleAttribute(long attrId, double value) {
    }

    public int getDefaultValueForIntAttr(long attrId) {
        return 0;
    }

    public double getDefaultValueForDoubleAttr(long attrId) {
        return 0;
    }

    public ao getDXRuntimeContext() {
        return runtimeContext;
    }

    /** The node of this tree with the user id a template gave it: no template gives this node children or ids. */
    public DXWidgetNode queryWidgetNodeByUserId(String userId) {
        return null;
    }

    /** With no template behind the node, an event has no handler to go to. */
    public void postEvent(DXEvent event) {
    }
}
