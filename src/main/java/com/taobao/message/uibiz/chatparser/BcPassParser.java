/*
 * Reads chat-launch extras from a Bundle and, unless the launch is marked as coming from taobao,
 * already processed or opted out of bypass, writes a routing map under the key fenLiu, plus
 * referer and item entries, back into the same Bundle. parser picks the chat target and the item,
 * order and shop ids, then hands them to setFengLiuParam, which merges values derived from the
 * extraParams JSON with those ids.
 */
package com.taobao.message.uibiz.chatparser;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class BcPassParser{
    private static final String TAG = "BcPassParser";
    public final static String OLD_WW_CHAT_URL = "im.m.taobao.com/ww/old_chat_offline.htm";

    public static void parser(Bundle extras){
        //过滤拦截来自淘宝的消息
        if (TextUtils.equals(extras.getString(WXConstantsOut.IS_TAO_BAO),"taobao")){
            MessageLog.e(TAG," parser return ");
            return;
        }
        // setFengLiuParam stores fenLiu into these same extras, so a second call on an already
        // processed Bundle returns here.
        if(extras.containsKey("fenLiu")){
            return;
        }
        String toUser = extras.getString("to_user");
        String targetId = extras.getString(WXConstantsOut.TARGETID);
        String targetNick = extras.getString("targetNick");
        // Bypass defaults to on; when the key is present, any value other than true, in any letter
        // case, turns it off.
        boolean needByPass = true;
        if(extras.containsKey(WXConstantsOut.NEEDBYPASS)){
            needByPass = Boolean.parseBoolean(extras.getString(WXConstantsOut.NEEDBYPASS));
        }
        if(needByPass){
            String finalTarGetId = null;
            // Target priority is to_user, then targetNick, then targetId; with to_user and
            // targetNick empty and targetId 123, the target is 123.
            if(TextUtils.isEmpty(toUser)){
                finalTarGetId = TextUtils.isEmpty(targetNick) ? targetId:targetNick;
            }else{
                finalTarGetId = toUser;
            }
            String itemId = extras.getString("itemid");
            // Both lower and camel case spellings are accepted, the lower one first.
            if (TextUtils.isEmpty(itemId)) itemId = extras.getString("itemId");
            String orderId = extras.getString("orderid");
            if (TextUtils.isEmpty(orderId)) orderId = extras.getString("orderId");
            String extraParams = extras.getString("extraParams");
            String shopId = extras.getString("shopid");
            if (TextUtils.isEmpty(shopId)) shopId = extras.getString("shopId");
            String oriSourceId = extras.getString("groupId");
            String targetUserId = extras.getString(WXConstantsOut.TARGET_USERID);
            // Only logged; processing goes on without any of these ids.
            if (TextUtils.isEmpty(itemId) && TextUtils.isEmpty(orderId) && TextUtils.isEmpty(shopId)) {
                MessageLog.e("BcPassParser", "param is error ");
            }
            if(!TextUtils.isEmpty(finalTarGetId)) {
                setFengLiuParam(extras, finalTarGetId, itemId, orderId, shopId, oriSourceId, extraParams, targetUserId);
            }
        }
    }

    /**
     * Fills the given Bundle in place and returns that same Bundle. The map gets the raw author id
     * of the seller nick, the group id, a referrer and order status derived from extraParams, then
     * every entry of extraParams itself, then any non-null item, order and shop ids.
     */
    private static Bundle setFengLiuParam(Bundle intent, String sellerNick, String itemId, String orderId, String shopId, String oriSourceId, String extraParams, String targetUserId) {
        String cntTargetId = WXUtils.getRawAuthorId(sellerNick);
        HashMap fenLiuInfo = new HashMap();
        if(!TextUtils.isEmpty(oriSourceId)) {
            fenLiuInfo.put("groupid", oriSourceId);
        }

        String pageSource = "";
        String orderStatus;
        if(!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject extraJson = JSONObject.parseObject(extraParams);
                if(extraJson.getString("from") != null) {
                    pageSource = extraJson.getString("from");
                }

                // Known from values are renamed: orderDetail becomes BOUGHT and keeps any
                // orderStatus, Page_Detail becomes DETAIL, MSGBOX also adds pageSource MSG_BOX;
                // other values pass through with an empty status.
                if(pageSource.equals("orderDetail")) {
                    pageSource = "BOUGHT";
                    if(extraJson.getString("orderStatus") != null) {
                        orderStatus = extraJson.getString("orderStatus");
                    } else {
                        orderStatus = "";
                    }
                } else if(pageSource.equals("Page_Detail")) {
                    pageSource = "DETAIL";
                    orderStatus = "";
                } else if(pageSource.equals("MSGBOX")) {
                    fenLiuInfo.put("pageSource", "MSG_BOX");
                    pageSource = "MSGBOX";
                    orderStatus = "";
                } else {
                    orderStatus = "";
                }
            } catch (Exception parseException) {
                // A parse failure keeps pageSource as set so far and blanks the status.
                orderStatus = "";
                parseException.printStackTrace();
                MessageLog.e("WXBusiness", "gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + parseException.getMessage());
            }
        } else {
            pageSource = "";
            orderStatus = "";
        }

        fenLiuInfo.put("orderStatus", orderStatus);
        fenLiuInfo.put("referrer", pageSource);
        fenLiuInfo.put("toId", cntTargetId);
        String targetId = extraParams;
        Map extraMap = null;
        try {
            extraMap = (Map)JSONObject.parse(targetId);
        } catch (Exception mapException) {
            MessageLog.e("WXBusiness", "gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + mapException.getMessage());
        }
        // Entries from extraParams are added after the derived ones, so a key such as referrer or
        // toId in that JSON replaces the value computed above.
        if(extraMap != null && extraMap.size() > 0) {
            fenLiuInfo.putAll(extraMap);
        }

        // These ids go in last and override same-named extraParams entries; only null is skipped,
        // so an empty string is still stored.
        if(itemId != null) {
            fenLiuInfo.put("itemId", itemId);
        }

        if(orderId != null) {
            fenLiuInfo.put("orderId", orderId);
        }

        if(shopId != null) {
            fenLiuInfo.put("shopId", shopId);
        }

        if(!fenLiuInfo.isEmpty()) {
            intent.putSerializable("fenLiu", fenLiuInfo);
            // The chat referer is whatever ended up under referrer, so a referrer in extraParams
            // wins over the mapped from value.
            intent.putString(PageParams.CHAT_REFERER, (String) fenLiuInfo.get("referrer"));
        } else if(!TextUtils.isEmpty(extraParams)) {
            try {
                intent.putString(PageParams.CHAT_REFERER, JSONObject.parseObject(extraParams).getString("from"));
            } catch (Exception extraException) {
                MessageLog.e("WXBusiness", "gotoWangxinChatWithFengliu:parse json error:extra:" + extraParams + ":" + extraException.getMessage());
            }
        }

        // With an item id, itemid and itemCount are also written; itemCount is the K_QUANTITY
        // string from extraParams, e.g. 2, or empty when absent or unparsable.
        if(!TextUtils.isEmpty(itemId)) {
            String extraItemCount = "";
            if(!TextUtils.isEmpty(extraParams)) {
                try {
                    JSONObject extraJson = JSONObject.parseObject(extraParams);
                    if(extraJson.getString("K_QUANTITY") != null) {
                        extraItemCount = extraJson.getString("K_QUANTITY");
                    }
                } catch (Exception quantityException) {
                    quantityException.printStackTrace();
                    MessageLog.e("WXBusiness", "gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + quantityException.getMessage());
                }
            }
            intent.putString("itemid", itemId);
            intent.putString("itemCount", extraItemCount);
        }

        return intent;
    }

}
