/*
 * DinamicX frame-layout widget node that takes two extra integer attributes, a normal color and a
 * pressed color. The attribute setter stores them, onClone copies them between nodes of this type,
 * and every other attribute and lifecycle step goes to DXFrameLayoutWidgetNode.
 */
package com.taobao.unit.center.mdc.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXMPBackgroundFrameLayoutWidgetNode extends DXFrameLayoutWidgetNode {

    /**
     * Attribute id for the widget itself.
     */
    public static final long DXMPBACKGROUNDFRAMELAYOUT_MPBACKGROUNDFRAMELAYOUT = -8665245838087018979L;
    /**
     * Attribute id matched in onSetIntAttribute to store normalColor.
     */
    public static final long DXMPBACKGROUNDFRAMELAYOUT_NORMALCOLOR = -3839249724436785773L;
    /**
     * Attribute id matched in onSetIntAttribute to store pressedColor.
     */
    public static final long DXMPBACKGROUNDFRAMELAYOUT_PRESSEDCOLOR = -7520024369294007039L;


    /**
     * Set only through onSetIntAttribute and copied across in onClone.
     */
    private int normalColor;
    private int pressedColor;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXMPBackgroundFrameLayoutWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isOnlyClonePropertyAndEvent) {
        // For a null node or one of another type, this returns before super.onClone, so not even
        // the base properties are copied.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXMPBackgroundFrameLayoutWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isOnlyClonePropertyAndEvent);
        // The base class copies its own state first, then the two colors are copied by hand,
        // because the base class does not know these fields.
        DXMPBackgroundFrameLayoutWidgetNode widgetNode = (DXMPBackgroundFrameLayoutWidgetNode)oldWidgetNode;
        this.normalColor = widgetNode.normalColor;
        this.pressedColor = widgetNode.pressedColor;
    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view == null || !(view instanceof FrameLayout)) {
            return;
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSetIntAttribute(long attrId, int value) {
        // The two custom ids are checked first. Any other id goes to the base class, so ordinary
        // frame-layout attributes still apply.
        if (attrId == DXMPBACKGROUNDFRAMELAYOUT_NORMALCOLOR) {
            normalColor = value;
        } else if (attrId == DXMPBACKGROUNDFRAMELAYOUT_PRESSEDCOLOR) {
            pressedColor = value;
        } else {
            super.onSetIntAttribute(attrId, value);
        }
    }

    /**
     * Factory that creates new nodes of this widget type.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXMPBackgroundFrameLayoutWidgetNode();
        }
    }

}
