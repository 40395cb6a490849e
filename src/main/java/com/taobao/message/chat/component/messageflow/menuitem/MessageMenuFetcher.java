/*
 * Builds a match context from message attributes and reads long-press menu items from registry
 * entries under the chat long-click menu key. buildMenuContext produces the map that fetchMenuData
 * and getMenuData pass to Registry.match. Both parse each matched JSON string into a
 * MessageMenuItem, keep only items with action, icon and name set, and return them in first-seen
 * order, one per action. They differ only in returning an Observable or a plain list.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.regular.Registry;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageMenuFetcher {

    private static final String TAG = "MessageMenuSource";
    private static final String REG_KEY_MENU = "chat.longclickmenu.config";

    /**
     * Optional values are left out of the map rather than stored empty: instanceId when null,
     * status when -1, sender fields when empty, account fields when no account matches identifier,
     * and sendTimeGap unless sendTime is positive.
     */
    public static Map<String, Object> buildMenuContext(String identifier,
                                                       String bizType,
                                                       int templateId,
                                                       String instanceId,
                                                       long sendTime, String senderId, String senderType, int status, boolean isReply, boolean hasAudio) {
        Map<String, Object> context = new HashMap<>();
        context.put("bizType", bizType);
        context.put("templateId", templateId);
        if (instanceId != null) {
            context.put("instanceId", instanceId);
        }
        if (status != -1) {
            context.put("status", status);
        }
        if (!TextUtils.isEmpty(senderId)) {
            context.put("senderId", senderId);
        }
        if (!TextUtils.isEmpty(senderType)) {
            context.put("senderType", senderType);
        }
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account != null) {
            context.put("userId", account.getUserId());
            context.put("userType", account.getTargetType());
        }
        if (sendTime > 0) {
            // Age of the message: a current time stamp of 10000 and a sendTime of 4000 give a
            // sendTimeGap of 6000, in the unit both values share.
            context.put("sendTimeGap", TimeStamp.getCurrentTimeStamp() - sendTime);
        }
        // Booleans are stored in the context as 1 or 0.
        context.put("isReply", isReply ?1:0);
        context.put("hasAudioText", hasAudio ?1:0);
        return context;
    }

    public static Observable<List<MessageMenuItem>> fetchMenuData(final Map<String, Object> context) {
        // A null or empty match yields an empty list rather than an error.
        List<String> data = Registry.match(REG_KEY_MENU, context, null);
        // Keyed by action: a later entry with the same action replaces the earlier item but keeps
        // its original position, because LinkedHashMap keeps insertion order on re-put. For
        // example, entries copy-A, delete, copy-B give [copy-B, delete].
        Map<String, MessageMenuItem> itemMap = new LinkedHashMap<>();
        if (!CollectionUtil.isEmpty(data)) {
            for (String json : data) {
                try {
                    MessageMenuItem item = JSON.parseObject(json, MessageMenuItem.class);
                    // An item missing action, icon or name is logged at debug level and dropped; a
                    // parse failure is logged and skips only that entry.
                    if (item != null
                            && !TextUtils.isEmpty(item.action)
                            && !TextUtils.isEmpty(item.icon)
                            && !TextUtils.isEmpty(item.name)) {
                        itemMap.put(item.action, item);
                    } else {
                        MessageLog.d(TAG, "exception item: " + JSON.toJSONString(item));
                    }
                } catch (Exception e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        // Observable.just emits a list that is already built, so the registry match and parsing
        // run at call time, not at subscription.
        return Observable.just(new ArrayList<MessageMenuItem>(itemMap.values()));
    }

    /**
     * Same matching, parsing and filtering as fetchMenuData, with the list returned directly.
     */
    public static List<MessageMenuItem> getMenuData(final Map<String, Object> context) {
        List<String> data = Registry.match(REG_KEY_MENU, context, null);
        Map<String, MessageMenuItem> itemMap = new LinkedHashMap<>();
        if (!CollectionUtil.isEmpty(data)) {
            for (String json : data) {
                try {
                    MessageMenuItem item = JSON.parseObject(json, MessageMenuItem.class);
                    if (item != null
                            && !TextUtils.isEmpty(item.action)
                            && !TextUtils.isEmpty(item.icon)
                            && !TextUtils.isEmpty(item.name)) {
                        itemMap.put(item.action, item);
                    } else {
                        MessageLog.d(TAG, "exception item: " + JSON.toJSONString(item));
                    }
                } catch (Exception e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return new ArrayList<MessageMenuItem>(itemMap.values());
    }
}
