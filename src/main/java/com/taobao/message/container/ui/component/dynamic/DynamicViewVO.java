/*
 * Holds one rendered item as action, attr and style, either bound by fastjson in DynamicView.parse
 * or filled in by DynamicViewCompat.map2VO.
 */
package com.taobao.message.container.ui.component.dynamic;

import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;

public class DynamicViewVO {
    public Action action;
    public Attr attr;
    public Style style;


    /**
     * Gives an item with all three parts present, so callers can set fields without null checks.
     */
    public static DynamicViewVO obtain() {
        DynamicViewVO viewVO = new DynamicViewVO();
        viewVO.style = new Style();
        viewVO.attr = new Attr();
        viewVO.action = new Action();
        return viewVO;
    }

    @Override
    public String toString() {
        return "DynamicViewVO{" +
                "action=" + (action == null ? "null" : action.toString()) +
                ", attr=" + (attr == null ? "null" : attr.toString()) +
                ", style=" + (style == null ? "null" : style.toString()) +
                '}';
    }
}
