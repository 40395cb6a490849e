/*
 * Handles an add-to-cart template event by turning the JSON object in params[0] into a LiveItem
 * and routing through ActionUtils. In landscape mode it always opens the item detail page.
 * Otherwise extendVal.enableSKU chooses the add-to-cart flow and false chooses detail, while a
 * null item or extendVal does nothing. Any failure is caught and printed.
 */
package com.taobao.taolive.room.dx;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.g_2;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.ActionUtils;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.stability.XJSON;

public class DXPelrerix_addToCartEventHandler extends g_2 {
    public static final long DX_EVENT_PELRERIX_ADDTOCART = 5119113208634763883L;

    @Override
    public void prepareBindEventWithArgs(Object[] params, ao pContext) {
        super.prepareBindEventWithArgs(params, pContext);

    }

    @Override
    public void handleEvent(DXEvent dxEvent,
                            Object[] params, ao pContext) {
        try {
            JSONObject jsonObject = (JSONObject) params[0];
            Context context = pContext.m();
            // Goes through a JSON string so that XJSON can bind the fields onto LiveItem.
            String data = jsonObject.toJSONString();
            LiveItem liveItem = XJSON.parseObject(data, LiveItem.class);
            // The landscape check comes before the null checks, so in landscape the parsed item
            // goes to the detail page without being checked.
            if(PelreRixGlobals.sLandScape){

                ActionUtils.goToCommonDetail((Activity)context,liveItem,"detail");

                return;
            }

    /**
     * extendVal.enableSKU点击跳sku，or 直接跳详情
     */
    if (liveItem != null && liveItem.extendVal != null) {
        if (liveItem.extendVal.enableSKU) {
            // Used when the item asks for SKU selection.
            ActionUtils.addToCart((Activity)context, 10000, liveItem);
        } else {
            ActionUtils.goToCommonDetail((Activity)context,liveItem,"detail");
        }
    }



} catch (
    Throwable e)

    {
        // Every Throwable ends here, including a null or empty params array, a failed cast and a
        // parse error, so the event never propagates an exception.
        e.printStackTrace();
    }
    }
}
