// Stand-in for the chat view center's service (com.taobao.message.chatv2.viewcenter): creates template
// widgets by template id and renders data into them. Only a page that provides one (IViewCenterProvider)
// has it; no page in this build does.
package com.taobao.message.chatv2.viewcenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.render.WidgetInterface;

public interface IViewCenterService {
    WidgetInterface createView(Context context, int templateId);

    void renderView(WidgetInterface widget, JSONObject data);

    void renderView(WidgetInterface widget, JSONObject data, ActionDispatcher dispatcher);

    void dispose();
}
