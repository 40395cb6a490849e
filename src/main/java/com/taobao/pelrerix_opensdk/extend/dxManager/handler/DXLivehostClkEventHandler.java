/*
 * Handles a DinamicX click event by mapping its first argument, an action string, to a
 * notification posted on EventCenter with the second argument, a JSONObject, as payload. DxManager
 * registers it under DX_EVENT_LIVEHOSTCLK. Actions other than the five listed post nothing.
 */
package com.taobao.pelrerix_opensdk.extend.dxManager.handler;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.g_2;

public class DXLivehostClkEventHandler extends g_2 {
    public final static long DX_EVENT_LIVEHOSTCLK = 4101011567634097811L;

    public DXLivehostClkEventHandler() {
        super();
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, ao context) {

        super.prepareBindEventWithArgs(args, context);
    }

    // Forwards the clicked action with its payload to the matching anchor notification
    @Override
    public void handleEvent(DXEvent event, Object[] args, ao context) {
        // args must hold at least two elements, a String then a JSONObject; otherwise the indexing
        // or casts throw.
        String action = (String) args[0];
        JSONObject params = (JSONObject) args[1];

        if ("endTimemove".equals(action)) {
            EventCenter.getInstance().post("gardelix_anchor_timemove_end_notify", params);
        } else if ("showAICard".equals(action)) {
            EventCenter.getInstance().post("gardelix_anchor_timemove_ai_card", params);
        } else if ("recordContent".equals(action)) {
            EventCenter.getInstance().post("gardelix_anchor_timemove_record_content_notify", params);
        } else if ("recordItem".equals(action)) {
            EventCenter.getInstance().post("gardelix_anchor_timemove_record_item_notify", params);
        } else if ("deleteTimemove".equals(action)) {
            EventCenter.getInstance().post("gardelix_anchor_timemove_delete_item_notiry", params);
        }

    }
}
