/*
 * Bridge methods that forward script requests to the hosting container as NotifyEvent objects
 * through WeexEventHelper. Two getters return fixed values.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.weex.a.b_2;

import java.util.Map;

public class CompatWXInteractContextModule extends MessageBaseWXModule {


    @Override
    public void onActivityCreate() {
        super.onActivityCreate();

    }

    /**
     * 统一发送容器事件
     *
     * @param eventName
     * @param params
     */
    @b_2
    public void actionEvent(String eventName, Map<String, Object> params) {
        // The event name comes straight from the script, so the container receives whatever name
        // is passed, with the params map itself attached as data.
        NotifyEvent event = new NotifyEvent(eventName);
        event.data = params;
        //所有事件默认都传weex-instance-id
        event.strArg0 = mWXSDKInstance.getInstanceId();
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    /**
     * context.setBackgroundColor
     */
    @b_2
    public void setBackgroundColor(String strColor) {
        NotifyEvent event = new NotifyEvent("event.back.color.set");
        // The color string is sent as given in object, without parsing here.
        event.object = strColor;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    /**
     * 获取版本号
     */
    @b_2
    public int getVersion(){
        return 1;
    }

    /**
     * 获取类型
     */
    @b_2
    public String getType(){
        return "ContextModule";
    }
}
