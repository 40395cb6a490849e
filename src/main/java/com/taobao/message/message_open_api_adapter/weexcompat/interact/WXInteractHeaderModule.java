/*
 * Maps Weex header calls to container events. The title, subtitle, and left, right and more items
 * are each converted from a JS map into a DynamicViewVO by a fastjson round-trip. Each is then
 * sent under its own event name to the container found from the instance context.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.List;
import java.util.Map;

public class WXInteractHeaderModule extends MessageBaseWXModule {

    /**
     * set title
     */
    @JSMethod
    public void setTitle(Map<String,Object> titleObject){
        // Serializing to JSON and parsing back binds the map's matching keys onto DynamicViewVO
        // fields.
        DynamicViewVO dynamicVO = JSONObject.parseObject(JSON.toJSONString(titleObject),DynamicViewVO.class);
        NotifyEvent notifyEvent = new NotifyEvent("event.header.title.set", dynamicVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set subTitle
     */
    @JSMethod
    public void setSubTitle(Map<String,Object> subTitleObject){
        DynamicViewVO dynamicVO = JSONObject.parseObject(JSON.toJSONString(subTitleObject),DynamicViewVO.class);
        // The subtitle uses the same conversion as the title; only the event name differs.
        NotifyEvent notifyEvent = new NotifyEvent("event.header.subTitle.set", dynamicVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set background color
     */
    @JSMethod
    public void setBackgroundColor(String backgroundColor){

    }

    /**
     * set background image
     */
    @JSMethod
    public void setBackgroundImage(String backgroundImage){

    }

    /**
     * set background gradient color
     */
    @JSMethod
    public void setBgGradientColor(List<String> gradientColors, String layout){

    }

    /**
     * set leftItem
     */
    @JSMethod
    public void setLeftItem(Map<String,Object> leftObject){
        // The left, right and more items share this conversion and differ only in the
        // "event.header.*.set" name they send.
        DynamicViewVO dynamicVO = JSONObject.parseObject(JSON.toJSONString(leftObject),DynamicViewVO.class);
        NotifyEvent notifyEvent = new NotifyEvent("event.header.left.set", dynamicVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set rightItem
     */
    @JSMethod
    public void setRightItem(Map<String,Object> rightObject){
        DynamicViewVO dynamicVO = JSONObject.parseObject(JSON.toJSONString(rightObject),DynamicViewVO.class);
        NotifyEvent notifyEvent = new NotifyEvent("event.header.right.set", dynamicVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set moreItem
     */
    @JSMethod
    public void setMoreItem(Map<String,Object> moreObject){
        DynamicViewVO dynamicVO = JSONObject.parseObject(JSON.toJSONString(moreObject),DynamicViewVO.class);
        NotifyEvent notifyEvent = new NotifyEvent("event.header.more.set", dynamicVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set fontcolor
     */
    @JSMethod
    public void setFontColor(String fontColor){
    }

    /**
     * set visibility
     */
    @JSMethod
    public void setVisible(boolean visible){
    }

}
