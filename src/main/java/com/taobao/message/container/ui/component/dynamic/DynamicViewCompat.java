/*
 * Converts a loosely typed key-value map into a DynamicViewVO that DynamicView.convertToView can
 * render. Each value read is turned into a string, with "" when its key is absent. viewType and
 * viewValue are taken from one of three key pairs, the style entry is parsed as JSON into a subset
 * of Style fields, and the action keys go into a new Action. A null map, or any exception while
 * converting, gives null after the stack trace is printed.
 */
package com.taobao.message.container.ui.component.dynamic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;

import java.util.Map;

public class DynamicViewCompat {
    public static DynamicViewVO map2VO(Map<String, Object> map) {
        if (map != null) {
            try {
                Boolean show = true;
                if (map.get("show") != null) {
                    // Only the text "true", in any letter case, gives true; a value such as "1" or
                    // "yes" makes show false.
                    show = Boolean.valueOf(String.valueOf(map.get("show")));
                }
                String viewValue = "";
                if (map.get("viewValue") != null) {
                    viewValue = String.valueOf(map.get("viewValue"));
                }
                String viewType = "";
                if (map.get("viewType") != null) {
                    viewType = String.valueOf(map.get("viewType"));
                }
                String text = "";
                if (map.get("text") != null) {
                    text = String.valueOf(map.get("text"));
                }
                String textType = "";
                if (map.get("textType") != null) {
                    textType = String.valueOf(map.get("textType"));
                }
                String image = "";
                if (map.get("image") != null) {
                    image = String.valueOf(map.get("image"));
                }
                String imageType = "";
                if (map.get("imageType") != null) {
                    imageType = String.valueOf(map.get("imageType"));
                }
                String actionType = "";
                if (map.get("actionType") != null) {
                    actionType = String.valueOf(map.get("actionType"));
                }
                String actionValue = "";
                if (map.get("actionValue") != null) {
                    actionValue = map.get("actionValue").toString();
                }

                String styleJson = "";
                if (map.get("style") != null) {
                    styleJson = map.get("style").toString();
                }

                DynamicViewVO dynamicViewVO = new DynamicViewVO();
                dynamicViewVO.attr = new Attr();
                dynamicViewVO.attr.show = show;
                // An empty viewType falls back to textType, then to imageType.
                if (!viewType.isEmpty()) {
                    dynamicViewVO.attr.viewType = viewType;
                    dynamicViewVO.attr.viewValue = viewValue;
                } else {
                    // When viewType, textType and imageType are all empty, the imageType branch
                    // still runs, so viewType becomes "" and convertToView returns its placeholder
                    // View.
                    if (!textType.isEmpty()) {
                        dynamicViewVO.attr.viewType = textType;
                        dynamicViewVO.attr.viewValue = text;

                    } else {
                        if (imageType != null) {
                            dynamicViewVO.attr.viewType = imageType;
                            dynamicViewVO.attr.viewValue = image;
                        }
                    }
                }

                // A missing style key leaves styleJson empty and parseObject gives null, so an
                // empty style object is used instead.
                JSONObject styleObject = JSON.parseObject(styleJson);
                if (styleObject == null) {
                    styleObject = new JSONObject();
                }
                // stroke, numberOfLines, maxLength and cornerRadius are not set from the map, so
                // they keep whatever a new Style holds.
                dynamicViewVO.style = new Style();
                // getIntValue gives 0 for a missing key, which convertToView treats as no size or
                // font setting.
                dynamicViewVO.style.width = styleObject.getIntValue("width");
                dynamicViewVO.style.height = styleObject.getIntValue("height");
                dynamicViewVO.style.fontSize = styleObject.getIntValue("fontSize");
                dynamicViewVO.style.fontColor = styleObject.getString("fontColor");
                dynamicViewVO.style.fontFamily = styleObject.getString("fontFamily");
                dynamicViewVO.style.bgColor = styleObject.getString("bgColor");
                dynamicViewVO.style.bgGradientColor = new Style.BgGradientColor();
                // colorArr is read from the bgGradientColor entry as a JSON array of strings, and
                // style2Gradient uses it only when it has at least two entries; direct is not set
                // here.
                dynamicViewVO.style.bgGradientColor.colorArr = JSONArray.parseArray(styleObject.getString("bgGradientColor"), String.class);
                // A missing bgCornerRadius gives 0, as for the other int fields.
                dynamicViewVO.style.bgCornerRadius = styleObject.getIntValue("bgCornerRadius");
                // convertToView reads neither the action nor attr.show.
                dynamicViewVO.action = new Action();
                dynamicViewVO.action.actionType = actionType;
                dynamicViewVO.action.actionValue = actionValue;
                return dynamicViewVO;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
