/*
 * Turns a template event fired when a PK bonus countdown ends into an app-wide event. The first
 * argument names which countdown finished, and the second carries its data. A matching name is
 * posted with that data through the shared event center singleton. Any other name, or a malformed
 * argument list, is ignored.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.handler;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * PK bonus countdownfinish 事件
 */
public class DXPKBonusCountDownFinishEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_PKBONUSCOUNTDOWNFINISH = 2703384086671439034L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Needs at least two arguments, a String and then a JSONObject. Anything else returns
        // without posting, and arguments after the second are ignored.
        if (args == null || args.length < 2 || !(args[0] instanceof String) || !(args[1] instanceof JSONObject)) {
            return;
        }
        
        String bizName = (String) args[0];
        JSONObject jsonObject = (JSONObject) args[1];
        
        JSONObject currentData = new JSONObject(jsonObject);
        // Only these two names map to events, so an unknown name posts nothing.
        if ("bonusTaskCountDownFinish".equals(bizName)) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.pk_bonus_task_end", currentData);
        } else if ("bonusDoubleCountDownFinish".equals(bizName)) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.pk_bonus_double_end", currentData);
        }
    }
}
