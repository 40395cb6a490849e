/*
 * Forwards Weex page background settings to the container as named events that carry the colour or
 * image string unchanged.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.List;

public class WXInteractCommonModule extends MessageBaseWXModule {

    /**
     * set background color
     */
    @JSMethod
    public void setBackgroundColor(String backgroundColor){
        // The raw string is the event's argument; this method does no parsing or validation.
        NotifyEvent notifyEvent = new NotifyEvent("event.back.color.set", backgroundColor);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set background image
     */
    @JSMethod
    public void setBackgroundImage(String backgroundImage){
        // The image string is forwarded unchanged, like the colour string above.
        NotifyEvent notifyEvent = new NotifyEvent("event.back.image.set", backgroundImage);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set background gradient color
     */
    @JSMethod
    public void setBgGradientColor(List<String> gradientColors, String layout){

    }

}
