/*
 * Hooks called by the native message SDK for conversations. When new messages arrive, it rebuilds
 * the per-conversation reminder map (VIP reminders plus at-me and at-all) and returns it for the
 * conversation's local extension. When conversations are deleted, it selects those whose business
 * type needs roaming data cleared. The business-type list is read once from the config center when
 * the class loads and is shared by every instance. Each instance holds a summary helper and a
 * receive-message point bound to one account identifier, used for reminder summaries and
 * at-detection.
 */
package com.taobao.message.launcher.init.dependency;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.model.remind.RemindItem;
import com.taobao.message.datasdk.facade.init.ReceiveMessagePointImpl;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewBaseConversationOpenPoint implements IConversationOpenPoint {
    private static final String TAG = "NewBaseConversationOpenPoint";
    private NewMessageSummaryUtil mMessageSummaryUtil;
    private static final String DEFAULT_CONFIG = "[\"401\"]";
    public static final int TYPE_AT_ME = 11;
    public static final int TYPE_AT_ALL = 12;
    public static final String KEY_CONV_EXT_LOCAL = "convExtLocal";

    // 配置需要在删除会话时调用删除漫游消息的bizType
    private static Set<String> sBizTypes = new HashSet<>();

    // 会话通知map数量兜底开关的Orange Key
    public static final String ORANGE_KEY_REMIND_MAX = "remindMapMaxSwitch";

    private ReceiveMessagePointImpl mReceiveMessagePoint;

    static {
        // Read only at class initialization, so later config changes are not picked up; the
        // default lists the single business type 401. A parse error is logged and keeps whatever
        // types were added before it.
        String configInfo = ConfigCenterManager.getDataConfig("clearMessageRoamInfosWhenConvDelBizTypeList", DEFAULT_CONFIG);
        if (!TextUtils.isEmpty(configInfo)) {
            try {
                JSONArray array = JSON.parseArray(configInfo);
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        sBizTypes.add(array.getString(i));
                    }
                }
            } catch (Exception e) {
                MessageLog.e("NewBaseConversationOpenPoint", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The account is looked up once here; the receive point uses it to decide at-me and at-all.
     */
    public NewBaseConversationOpenPoint(String identifier, String source){
        mMessageSummaryUtil = new NewMessageSummaryUtil(identifier,source);
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        mReceiveMessagePoint = new ReceiveMessagePointImpl(account);
    }

    /**
     * 处理新消息，返回需要写入会话本地扩展的数据
     */
    @Override
    public Map<String, Object> handleNewMessages(Conversation conversation, List<Message> incomingMessages) {
        // The result always contains convExtLocal. When no reminder was produced, the inner map is
        // empty. The previous reminder map is read from the conversation's local extension under
        // universalRemindMap.
        Map<String,Object> data = new HashMap<>();
        Map<String, Object> conversationExtMapLocal =  new HashMap<>();
        //  vip重复提醒数组初始化
        handleRemindMessages(conversation, incomingMessages, conversationExtMapLocal, ValueUtil.getString(conversation.getLocalExt(), "universalRemindMap"));
        data.put(KEY_CONV_EXT_LOCAL,conversationExtMapLocal);
        return data;
    }


    @Override
    public List<MsgCode> getUnCalcUnreadNumMessages(Conversation conversation, List<Message> incomingMessages) {
        // No incoming message is excluded from the unread count.
        return new ArrayList<>();
    }


    /**
     * 会话删除，删除漫游数据
     */
    @Override
    public List<Conversation> clearMessageRoamInfosWhenConvDelIfNeeded(List<Conversation> conversations) {
        // Returns the conversations whose roaming data should be cleared. Null entries, entries
        // without an identifier and unlisted business types are skipped; an empty input or an
        // empty type list gives an empty list. Example: with the default list, only conversations
        // of business type 401 are returned.
        List<Conversation> filterConvList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(conversations) && !CollectionUtil.isEmpty(sBizTypes)) {
            for (Conversation conversation : conversations) {
                if (conversation != null && conversation.getConversationIdentifier() != null && sBizTypes.contains(conversation.getConversationIdentifier().getBizType())) {
                    filterConvList.add(conversation);
                }
            }
        }
        return filterConvList;
    }


    /***
     * vip重复提醒存储 , at all , at me 也作为vip消息存储
     */
    private void handleRemindMessages(Conversation conversation, List<Message> incomingMessages, Map<String, Object> conversationExtMapLocal, String originUniversalRemindMapStr) {
        // Insertion-ordered so that the cap below keeps the earliest entries: previously stored
        // reminders come first, then new types in message order. Putting an existing type again
        // replaces its item without moving it.
        Map<Integer, RemindItem> remindMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(originUniversalRemindMapStr)) {
            JSONObject jsonObject = JSON.parseObject(originUniversalRemindMapStr);
            try {
                for (Map.Entry<String, Object> entry : jsonObject.getInnerMap().entrySet()) {
                    // Stored keys are reminder types as strings, e.g. "11". A non-numeric key or a
                    // bad value ends the loop, keeping only the entries parsed before it.
                    remindMap.put(Integer.valueOf(entry.getKey()), JSON.parseObject(entry.getValue().toString(), RemindItem.class));
                }
            } catch (Exception e) {
                MessageLog.e("handleRemindMessages", e.toString());
            }
        }
        for (Message message : incomingMessages) {
            // A VIP message needs both vipMsgType and vipMsgExpireTime. Its type is the map key,
            // so a later message of the same type overwrites an earlier one. Because at-me and
            // at-all use the fixed keys 11 and 12, a VIP type with one of those values shares
            // their slot.
            if (null != message.getExt() && message.getExt().containsKey("vipMsgType") &&
                    message.getExt().containsKey("vipMsgExpireTime")) {
                int type = ValueUtil.getInteger(message.getExt(), "vipMsgType");
                long expireTime = ValueUtil.getLong(message.getExt(), "vipMsgExpireTime");
                RemindItem remindItem = new RemindItem();
                remindItem.expireTime = expireTime;
                remindItem.msgCode = message.getCode();
                remindItem.msgTime = message.getSendTime();
                remindItem.summary = mMessageSummaryUtil.getMessageSummary(message);
                remindMap.put(type, remindItem);
            }
            else if (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "atRemindSwitch", 10000L)) {
                boolean isAtMe = mReceiveMessagePoint.isAtMeMessage(conversation, message);
                boolean isAtAll = mReceiveMessagePoint.isAtAllMessage(conversation, message);
                if (isAtMe) {
                    RemindItem remindItem = new RemindItem();
                    remindItem.msgCode = message.getCode();
                    remindItem.msgTime = message.getSendTime();
                    remindItem.summary = mMessageSummaryUtil.getMessageSummary(message);
                    remindMap.put(TYPE_AT_ME, remindItem);
                } else if (isAtAll) {
                    RemindItem remindItem = new RemindItem();
                    remindItem.msgCode = message.getCode();
                    remindItem.msgTime = message.getSendTime();
                    remindItem.summary = mMessageSummaryUtil.getMessageSummary(message);
                    remindMap.put(TYPE_AT_ALL, remindItem);
                }
            }

        }
        // 会话通知超过5条后，做兜底
        if (remindMap.size() > 5) {
            //  兜底开关判断
            if ("1".equals(ConfigCenterManager.getBusinessConfig(ORANGE_KEY_REMIND_MAX, "0"))) {
                // With the switch on, only the first five entries in iteration order are kept;
                // e.g. stored types 1, 2, 3 and 4 plus new 11 and 12 keep 1 to 4 and 11, and drop
                // 12. The copy is a HashMap, so the saved JSON no longer follows insertion order.
                Map<Integer, RemindItem> universalRemindMapLimit = new HashMap<>();
                int i=0;
                for (Map.Entry<Integer, RemindItem> entry : remindMap.entrySet()) {
                    universalRemindMapLimit.put(entry.getKey(), entry.getValue());
                    i++;
                    if (i == 5) {
                        break;
                    }
                }
                remindMap = universalRemindMapLimit;
            }
            // Logged whenever more than five reminders exist, whether or not the switch trimmed
            // them.
            MessageLog.e(TAG, "universalRemindMapMaxLimit size: " + remindMap.size());
        }
        // An empty map writes nothing, so the universalRemindMap key is absent from the returned
        // extension.
        if (remindMap.size() > 0) {
            conversationExtMapLocal.put("universalRemindMap", JSON.toJSONString(remindMap));
        }
    }

    @Override
    public boolean useLocalConversation(){
        // NewBConversationOpenPointImpl overrides this to read the flag from the env-params
        // provider.
        return true;
    }
}
