/*
 * Static bridge to the tracking and charge libraries. BillSetParam stores the business line and
 * scene for a context. BillReportArgs builds one TpChargeBean from an action, an optional
 * sub-action and chosen map entries, then reports it through the ChargeManager singleton.
 */
package com.taobao.android.librace;

import android.content.Context;
import android.support.annotation.Keep;

import com.taobao.android.taopai.tracker.BizTracker;
import com.taobao.android.taopai.charge.manager.ChargeManager;
import com.taobao.android.taopai.charge.data.TpChargeBean;

import java.util.HashMap;
import java.util.Map;

public class Billing {
    @Keep
    public static void BillSetParam(Context context, String bizLine, String bizScene) {
        BizTracker.setBizParams(context, bizLine, bizScene);
    }

    @Keep
    public static void BillReportArgs(String eventAction, String subEventAction, HashMap<String, String> args) {
        TpChargeBean.Builder algEventArgs = new TpChargeBean.Builder();
        algEventArgs.setEventAction(eventAction);
        // An empty subEventAction leaves the sub-action unset; a null one throws
        // NullPointerException.
        if (subEventAction.length() > 0) algEventArgs.setSubEventAction(subEventAction);

        // Only contentType, compositeAmount and toolCount are copied; every other key is ignored.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            if (entry.getKey().equals("contentType"))
                algEventArgs.setContentType(entry.getValue());
            if (entry.getKey().equals("compositeAmount"))
                algEventArgs.setCompositeAmount(entry.getValue());
            if (entry.getKey().equals("toolCount"))
                algEventArgs.setToolCount(entry.getValue());
        }

        TpChargeBean algEvent = algEventArgs.build();
        ChargeManager.getInstance().report(algEvent);
    }
}
