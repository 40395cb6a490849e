/*
 * Turns Weex component descriptions into ComponentInfo objects and sends them to the container's
 * fix layer as add or remove events. The incoming map is serialized to JSON and bound onto
 * ComponentInfo by fastjson, so only keys that match its properties carry over.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.Map;

public class WXInteractFixModule extends MessageBaseWXModule {

    /**
     * Add fix layer area component
     */
    @JSMethod
    public void addComponent(Map<String,Object> componentInfo) {
        // "styleValue" is copied into "style" before serialization, overwriting any existing
        // "style" entry. This changes the caller's map.
        if (componentInfo.containsKey("styleValue")) {
            componentInfo.put("style", componentInfo.get("styleValue"));
        }
        // The JSON round-trip turns the loose map into a typed ComponentInfo; for example,
        // {"styleValue":x} ends up as its style property.
        ComponentInfo component = JSONObject.parseObject(JSON.toJSONString(componentInfo),ComponentInfo.class);
        NotifyEvent addEvent = new NotifyEvent("event.base.fixlayer.addComponent", component);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), addEvent);
    }

    /**
     * Remove fix layer area component
     */
    @JSMethod
    public void removeComponent(Map<String,Object> componentInfo) {
        // Applies the same styleValue rewrite as addComponent, so a remove builds the same
        // ComponentInfo as the matching add.
        if (componentInfo.containsKey("styleValue")) {
            componentInfo.put("style", componentInfo.get("styleValue"));
        }
        // The remove event carries a fresh ComponentInfo built from the map, not the object that
        // was sent with the add.
        ComponentInfo component = JSONObject.parseObject(JSON.toJSONString(componentInfo),ComponentInfo.class);
        NotifyEvent removeEvent = new NotifyEvent("event.base.fixlayer.removeComponent", component);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), removeEvent);
    }

    /**
     * update component
     */
    @JSMethod
    public void updateComponent(Map<String,Object> object){

    }

}
