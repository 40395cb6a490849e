/*
 * DinamicX widget node that turns a JSON list into numbers and hands them to a
 * BezierInterpolationView. The framework sets the list and the field name through the attribute
 * callbacks, which match them by the constant ids declared here. onRenderView reads that field
 * from each list element as a double and passes the array to loadPoints. onClone copies both
 * values so a cloned node renders the same points.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class LHDXBezierInterpolationViewWidgetNode extends DXWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new LHDXBezierInterpolationViewWidgetNode();
        }
    }
    /**
     * These ids are compared in the attribute setters below to pick out this widget's key and
     * dataList attributes; any other id goes to the superclass.
     */
    public static final long DXWIDGET_LHDXBezierInterpolationView = -834056257067455825L;
    public static final long DX_LHDXBezierInterpolationView_key = 522153900L;
    public static final long DX_LHDXBezierInterpolationView_dataList = 2034718913754788926L;
    @Override
    public DXWidgetNode build(Object tag) {
        return new LHDXBezierInterpolationViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isOnlyCloneDiff) {
        // A node of another type is ignored entirely, including the superclass copy.
        if (!(widgetNode instanceof LHDXBezierInterpolationViewWidgetNode)) return;
        super.onClone(widgetNode, isOnlyCloneDiff);
        LHDXBezierInterpolationViewWidgetNode node = (LHDXBezierInterpolationViewWidgetNode)widgetNode;
        // The list reference is shared with the source node, not copied.
        this.mDataList = node.mDataList;
        this.mKey = node.mKey;
    }

    @Override
    protected View onCreateView(Context context)  {
        return new BezierInterpolationView(context);
    }

    @Override
    protected void onRenderView(Context context, View nativeView)  {
        super.onRenderView(context,nativeView);
        BezierInterpolationView view = (BezierInterpolationView)nativeView;
        // Example: the data list [{'v':1},{'v':2.5}] with key 'v' gives the values [1.0, 2.5], one
        // entry per element in list order.
        double[] values = new double[mDataList.size()];
        for (int index =0; index < mDataList.size(); index++) {
            values[index] = mDataList.getJSONObject(index).getDoubleValue(mKey);
        }
        view.loadPoints(values);
    }

    private JSONArray mDataList;
    @Override
    protected void onSetListAttribute(long attrId, JSONArray value) {
        if (attrId == DX_LHDXBezierInterpolationView_dataList) {
            mDataList =value;
        } else {
            super.onSetListAttribute(attrId, value);
        }
    }

    private String mKey;
    @Override
    protected void onSetStringAttribute(long attrId, String value) {
        if (attrId == DX_LHDXBezierInterpolationView_key) {
            mKey =value;
        } else {
            super.onSetStringAttribute(attrId, value);
        }
    }
}
