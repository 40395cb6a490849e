/*
 * DinamicX event handler that turns two countdown-finished events into NotifyCenter broadcasts.
 * handleEvent expects args[0] to be a String id and args[1] a fastjson JSONObject; a null array,
 * fewer than two arguments or other types cause the event to be ignored.
 * "bonusTaskCountDownFinish" posts to the pk_bonus_task_end channel and
 * "bonusDoubleCountDownFinish" posts to the pk_bonus_double_end channel, each with a JSONObject
 * built from args[1]. Any other id posts nothing.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.event;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.notify.NotifyCenter;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class PKBonusEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_PKBONUSCOUNTDOWNFINISH = 2703384086671439034L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dXRuntimeContext) {
        super.prepareBindEventWithArgs(args, dXRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dXEvent, Object[] args, DXRuntimeContext dXRuntimeContext) {
        if (args == null || args.length < 2 || !(args[0] instanceof String) || !(args[1] instanceof JSONObject)) {
            return;
        }
        String itemId = (String) args[0];
        JSONObject jTemp = (JSONObject) args[1];
        JSONObject jsonObject = new JSONObject(jTemp);
        // The id is compared with equals on the literal, so case must match exactly.
        if ("bonusTaskCountDownFinish".equals(itemId)) {
            NotifyCenter.getInstance().post("com.taobao.taolive.room.pk_bonus_task_end", jsonObject);
        } else if ("bonusDoubleCountDownFinish".equals(itemId)) {
            NotifyCenter.getInstance().post("com.taobao.taolive.room.pk_bonus_double_end", jsonObject);
        }
    }
}
