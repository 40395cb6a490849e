/*
 * Wraps SliderPickerControl as a DinamicX widget node. The engine sets an items list and a 1-based
 * selectedIndex through the attribute setters. Each render puts a new picker in a FrameLayout with
 * the index shifted to 0-based. Selection changes are posted back as an onChange DXEvent carrying
 * the index as 1-based again.
 */
package com.taobao.gardelix.framework.mediaplatform.container.dx;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.expr_v2.f;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.af;

import java.util.ArrayList;
import java.util.HashMap;

public class SliderPickerWidget extends DXWidgetNode {
    /**
     * Ids for the widget and its attributes, compared with the id the engine passes in; the
     * numbers are used as given.
     */
    public static final long DXWIDGET_LHDXSliderPickerControl = 2495251431620308457L;
    public static final long DX_LHDXSliderPickerControl_selectedIndex = 4437946449641611086L;
    public static final long DX_LHDXSliderPickerControl_items = 18043628918535L;
    public static final long DX_LHDXSliderPickerControl_onChange = 5288679823228297259L;


    /**
     * 1-based; the default 0 becomes -1 in the picker, meaning no selection.
     */
    private long selectedIndex;
    private JSONArray items;


    @Override
    public DXWidgetNode build(Object obj) {
        return new SliderPickerWidget();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean isOnlyCloneDiff) {
        // A source of any other type, null included, is ignored entirely.
        if (!(dxWidgetNode instanceof SliderPickerWidget)) {
            return;
        }
        SliderPickerWidget _dxWidget = (SliderPickerWidget) dxWidgetNode;
        super.onClone(_dxWidget, isOnlyCloneDiff);
        // The JSONArray reference is shared with the source node, not copied.
        this.items = _dxWidget.items;
        this.selectedIndex = _dxWidget.selectedIndex;
    }

    @Override
    protected View onCreateView(Context context) {
        return new FrameLayout(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        FrameLayout container = (FrameLayout) view;
        // A new picker is built on every render, so its selection comes only from the
        // selectedIndex attribute.
        SliderPickerControl picker = new SliderPickerControl(context);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < this.items.size(); i++) {
            String item = items.getString(i);
            list.add(item);
        }
        picker.setItems(list);
        // For example, selectedIndex 2 selects the second button; 0, or a value past the item
        // count, leaves nothing selected.
        picker.setSelectedIndex((int) this.selectedIndex - 1);
        // The listener is attached after the initial selection, so setting it up does not post an
        // onChange event.
        picker.setSelectedIndexChangedListener(new SliderPickerControl.SelectedIndexListener() {
            @Override
            public void onSelectedIndexChanged(int index) {
                DXEvent event = new DXEvent(DX_LHDXSliderPickerControl_onChange);
                HashMap<String, f> args = new HashMap<>();
                // The picker's 0-based index is sent back as 1-based, so -1 (no selection) arrives
                // as 0.
                args.put("selectedIndex", f.a(Integer.valueOf(index + 1)));
                event.setArgs(args);
                postEvent(event);
            }
        });

        // 此处使用先remove所有子再addView的方式确保container中满足只有一个子view的约束条件
        container.removeAllViews();
        container.addView(picker);
    }

    @Override
    protected void onSetLongAttribute(long attrId, long attrValue) {
        // Long attributes other than selectedIndex are handed to the base class.
        if (DX_LHDXSliderPickerControl_selectedIndex == attrId) {
            this.selectedIndex = attrValue;
        } else {
            super.onSetLongAttribute(attrId, attrValue);
        }
    }

    @Override
    protected void onSetListAttribute(long attrId, JSONArray attrValue) {
        if (DX_LHDXSliderPickerControl_items == attrId) {
            this.items = attrValue;
        } else {
            super.onSetListAttribute(attrId, attrValue);
        }
    }


    /**
     * Ignores the build parameter and returns a new node for the engine to fill.
     */
    public static class SliderPickerWidgetFactory implements af {
        @Override
        public DXWidgetNode build(Object param) {
            return new SliderPickerWidget();
        }
    }
}
