/*
 * Compact description of an operation-area button: an action, attributes, a simple style and an
 * icon/text body, with a converter to the container's DynamicViewVO. The converter picks a
 * rich-text, text or image view depending on which body fields are set and copies the simple style
 * onto each resulting view. Button style 1 then swaps in a fixed outlined, rounded style.
 */
package com.taobao.message.x.decoration.operationarea;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.kit.util.TextUtils;

public class SimpleDynamicViewVO {

    public Action action;
    public Attr attr;
    public SimpleStyle style;
    public Body body;

    public static class SimpleStyle{
        public String fontColor;
        public int fontSize;

        /**
         * Icon sizes default to 28, and a value of 0 skips setting that dimension on image views.
         */
        public int iconWidth = 28;
        public int iconHeight = 28;

        /**
         * 1: 气泡样式
         */
        public int btnStyle;
    }

    public static class Body {
        public String icon;
        public String text;
    }

    public static DynamicViewVO toOld(SimpleDynamicViewVO vo){
        if(vo == null){
            return null;
        }
        DynamicViewVO dynamicViewVO = new DynamicViewVO();
        dynamicViewVO.action = vo.action;
        dynamicViewVO.attr = vo.attr;
        // With both icon and text set, the top-level attr is replaced by a richtext whose value is
        // a JSON array holding the image view and then the text view. Every branch with a
        // non-empty field discards the attr copied from vo; with no body, or with both fields
        // empty, that attr is kept.
        if(vo.body != null) {
            String text = vo.body.text;
            String icon = vo.body.icon;
            if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(icon)){
                DynamicViewVO icon_vo = new DynamicViewVO();
                icon_vo.attr = new Attr();
                icon_vo.attr.viewType = "webImage";
                icon_vo.attr.viewValue = icon;
                processStyle(vo.style, icon_vo);


                DynamicViewVO text_vo = new DynamicViewVO();
                text_vo.attr = new Attr();
                text_vo.attr.viewType = "text";
                text_vo.attr.viewValue = text;
                processStyle(vo.style, text_vo);

                JSONArray array = new JSONArray();
                array.add(icon_vo);
                array.add(text_vo);
                dynamicViewVO.attr = new Attr();
                dynamicViewVO.attr.viewType = "richtext";
                dynamicViewVO.attr.viewValue = array.toJSONString();
            } else if(!TextUtils.isEmpty(text)){
                dynamicViewVO.attr = new Attr();
                dynamicViewVO.attr.viewType = "text";
                dynamicViewVO.attr.viewValue = text;
                processStyle(vo.style, dynamicViewVO);
            } else if(!TextUtils.isEmpty(icon)){
                dynamicViewVO.attr = new Attr();
                dynamicViewVO.attr.viewType = "webImage";
                dynamicViewVO.attr.viewValue = icon;
                processStyle(vo.style, dynamicViewVO);
            }
        }

        // This runs after the body, so for btnStyle 1 the new Style replaces any font or icon
        // sizing that processStyle set on the outer view, while nested rich-text entries keep
        // theirs.
        if(vo.style != null && vo.style.btnStyle == 1) {
            dynamicViewVO.style = new Style();
            dynamicViewVO.style.width = 82;
            dynamicViewVO.style.height = 50;
            dynamicViewVO.style.fontSize = 24;
            dynamicViewVO.style.fontColor = "#111111";
            dynamicViewVO.style.bgCornerRadius = 180;
            dynamicViewVO.style.stroke = new Style.Stroke();
            dynamicViewVO.style.stroke.width =  1;
            dynamicViewVO.style.stroke.color =  "#878787";
        }
        return dynamicViewVO;
    }


    /**
     * Creates a Style if none exists, then copies only the fields that match the view type. Font
     * color and size go to text views only when fontColor is set, and icon sizes go to webImage
     * views only when non-zero.
     */
    private static void processStyle(SimpleStyle style, DynamicViewVO vo){
        if(vo == null || style == null){
            return ;
        }
        if(vo.style == null){
            vo.style = new Style();
        }
        if(style.fontColor != null && vo.attr != null && "text".equals(vo.attr.viewType)) {
            vo.style.fontColor = style.fontColor;
            vo.style.fontSize = style.fontSize;
        }

        if(style.iconWidth != 0 && vo.attr != null && "webImage".equals(vo.attr.viewType)){
            vo.style.width = style.iconWidth;
        }

        if(style.iconHeight != 0 && vo.attr != null && "webImage".equals(vo.attr.viewType)){
            vo.style.height = style.iconHeight;
        }
    }

}
