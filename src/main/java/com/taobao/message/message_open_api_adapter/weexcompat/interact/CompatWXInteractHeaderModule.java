/*
 * Bridge methods that let a script configure the page header; each builds a NotifyEvent with its
 * own event name and sends it to the container through WeexEventHelper. The title, subtitle and
 * item setters first translate their parameter map into a DynamicViewVO with compat. compat maps
 * the image, text and type keys onto attr's viewType and viewValue and gives plain text items a
 * default style. Colors and visibility travel as plain event arguments.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.weex.a.b_2;

import java.util.ArrayList;
import java.util.Map;

public class CompatWXInteractHeaderModule extends MessageBaseWXModule {

    /**
     * Header - setTitle(params: Object)
     */
    @b_2
    public void setTitle(Map<String, Object> params) {
        DynamicViewVO vo = compat(params);
        NotifyEvent event = new NotifyEvent("event.header.title.set", vo);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }


    /**
     * Header - setSubTitle(params: Object)
     */
    @b_2
    public void setSubTitle(Map<String, Object> params) {
        // Calls that UiUtils.isFastDoubleClick(300) flags are dropped before anything is built;
        // this check runs before the API level test.
        if (UiUtils.isFastDoubleClick(300)) {
            return;
        }
        // Below API 21 no subtitle event is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DynamicViewVO vo = compat(params);
            NotifyEvent event = new NotifyEvent("event.header.subTitle.set", vo);
            WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
        }

    }

    /**
     * Header - setLeftItem(params: Object)
     */
    @b_2
    public void setLeftItem(Map<String, Object> params) {
        DynamicViewVO vo = compat(params);
        NotifyEvent event = new NotifyEvent("event.header.left.set", vo);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    /**
     * Header - setRightItem(params: Object)
     */
    @b_2
    public void setRightItem(Map<String, Object> params) {
        DynamicViewVO vo = compat(params);
        NotifyEvent event = new NotifyEvent("event.header.right.set", vo);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    /**
     * Header - setMoreItem(params: Object)
     */
    @b_2
    public void setMoreItem(Map<String, Object> params) {
        DynamicViewVO vo = compat(params);
        NotifyEvent event = new NotifyEvent("event.header.more.set", vo);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    /**
     * Header - setBackgroundColor(color: String)
     */
    @b_2
    public void setBackgroundColor(String strColor) {
        NotifyEvent event = new NotifyEvent("event.header.bgColor.set");
        // The color goes as a string in strArg0 with no parsing here.
        event.strArg0 = strColor;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }


    /**
     * Header - setFontColor(color: String)
     */
    @b_2
    public void setFontColor(String strColor) {
        NotifyEvent event = new NotifyEvent("event.header.fontColor.set");
        event.strArg0 = strColor;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    /**
     * 设置导航栏是否显示
     */
    @b_2
    public void setVisibility(int visible){
        NotifyEvent event = new NotifyEvent("event.header.visible.set");
        // The int is forwarded as given in intArg0; no range is checked here.
        event.intArg0 = visible;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    private DynamicViewVO compat(Map<String, Object> params) {
        // attr is created unconditionally, so later steps can set viewType and viewValue without
        // null checks; style and action stay null unless their keys are present.
        DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        if (params.containsKey("style") && params.get("style") != null) {
            // The style value is turned into its String.valueOf text and parsed by fastjson into a
            // Style.
            vo.style = JSON.parseObject(String.valueOf(params.get("style")), Style.class);
        }

        if (params.containsKey("actionType")) {
            // An Action is made whenever actionType is present; a missing actionValue just leaves
            // that field null.
            vo.action = new Action();
            vo.action.actionType = (String) params.get("actionType");
            vo.action.actionValue = (String) params.get("actionValue");
        }

        if(params.containsKey("imageType")){
            // imageType sets viewType, with "url" renamed to "webImage".
            vo.attr.viewType = (String) params.get("imageType");
            if("url".equals(vo.attr.viewType)){
                vo.attr.viewType = "webImage";
            }
        }

        boolean isRichText = false;
        if(params.containsKey("textType")) {
            // textType is read after imageType, so when both are present textType wins; only the
            // exact value "richtext" turns on rich-text handling.
            vo.attr.viewType = (String)params.get("textType");
            if("richtext".equals(params.get("textType"))){
                isRichText = true;
            }
        }

        if(params.containsKey("image")){
            // image fills viewValue, but a text key replaces it: the plain branch always does, and
            // the rich-text branch does so only when its array has items.
            vo.attr.viewValue = (String)params.get("image");
        }
        if(params.containsKey("text")){
            // With neither imageType nor textType, the item becomes a text badge whose fixed style
            // replaces any style from params: 82 by 50, font 24, white text, corner radius 180 and
            // a two-color gradient.
            if(TextUtils.isEmpty(vo.attr.viewType)){
                vo.attr.viewType = "text";
                vo.style = new Style();
                vo.style.width = 82;
                vo.style.height = 50;
                vo.style.fontSize = 24;
                vo.style.fontColor = "#FFFFFF";
                vo.style.bgCornerRadius = 180;
                vo.style.bgGradientColor = new Style.BgGradientColor();
                vo.style.bgGradientColor.colorArr = new ArrayList<>();
                vo.style.bgGradientColor.colorArr.add("#FFFF9000");
                vo.style.bgGradientColor.colorArr.add("#FFFF5000");
            }
            if(isRichText){
                // map each rich-text item's image/text/imageType/textType onto viewValue/viewType
                JSONArray richTextParams = JSON.parseArray(String.valueOf(params.get("text")));
                if (richTextParams!= null && richTextParams.size() > 0){
                    for (int i=0; i<richTextParams.size(); i++){
                        JSONObject item = richTextParams.getJSONObject(i);
                        // Null items, and items without an attr object, are skipped and serialized
                        // unchanged.
                        if(item == null){
                            continue;
                        }
                        JSONObject attr = item.getJSONObject("attr");
                        if(attr == null){
                            continue;
                        }
                        if(attr.containsKey("image")){
                            attr.put("viewValue", attr.get("image"));
                        }
                        if(attr.containsKey("text")){
                            attr.put("viewValue", attr.get("text"));
                        }
                        if(attr.containsKey("imageType")){
                            if("url".equals(attr.get("imageType"))){
                                attr.put("viewType","webImage");
                            }else {
                                attr.put("viewType",attr.get("imageType"));
                            }
                        }
                        if(attr.containsKey("textType")){
                            attr.put("viewType", attr.get("textType"));
                        }
                    }
                    // The attrs were edited in place inside richTextParams, so re-serializing it
                    // carries every rewrite; an empty array, or one parsed as null, leaves
                    // viewValue as it was.
                    vo.attr.viewValue = richTextParams.toJSONString();
                }
            }else {
                // Plain text replaces any value set from image.
                vo.attr.viewValue = (String)params.get("text");
            }

        }
        return vo;
    }
}
