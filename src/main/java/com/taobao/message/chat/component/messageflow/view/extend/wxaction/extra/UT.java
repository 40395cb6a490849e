/*
 * Turns action parameters into a UT custom analytics hit. It takes page, event id and arg1 to arg3
 * out of the map and drops flags. Every key left over is sent as an extra property of the hit
 * through the default tracker.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.util.MessageLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UT {

    private static final String TAG = "Ut";

    @WANGWANG
    @WANGX
    public ActionResult card(Context context, Map<String, String> params, Map<String, Object> props) {
        ActionResult result = new ActionResult();
        if (params == null) {
            result.setSuccess(false);
            return result;
        }
        // Keys are removed rather than read so they do not also turn up among the leftover
        // properties given to the builder; the caller's map is changed as a result.
        String page = params.remove("page");
        String event = params.remove("event");

        if (TextUtils.isEmpty(event)) {
            result.setSuccess(false);
            return result;
        }

        // Zero means no usable event. A non-numeric event such as "abc" is logged and leaves 0,
        // and a literal "0" is rejected the same way; both return failure.
        int eventId = 0;
        try {
            eventId = Integer.parseInt(event);
        }catch (NumberFormatException e){
            MessageLog.e(TAG, e.getMessage());
        }
        if (eventId == 0) {
            result.setSuccess(false);
            return result;
        }
        String arg1 = params.remove("arg1");
        String arg2 = params.remove("arg2");
        String arg3 = params.remove("arg3");
        params.remove("flags");
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        result.setSuccess(true);
        return result;
    }
}
