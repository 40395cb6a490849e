/*
 * Collapses runs of adjacent marketing messages from other senders into one synthetic message
 * before the list is handled. hookBeforeDataHandle groups each run, removes the grouped messages,
 * and appends a summary message built by addMergeMessage. mergeMessageIdList records the first and
 * last id of each built group, so a run seen again is not rebuilt until onStop clears the list.
 * onStart reads a per-user switch and a remote switch into isClose.
 */
package com.taobao.message.ui.launcher.provider;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.init.dependency.NewMessageSummaryUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 合并营销帖使用
 */
public class MarketingMessageMergeHook implements IDataProviderHook<Message> {

    private String identifier;

    private static final String TAG = "MarkingMessageMergeHook";
    /**
     * Resolved once in the constructor, and its user id is compared with each sender's target id.
     */
    private IAccount account;
    /**
     * Stays false until onStart runs, so merging is active by default.
     */
    private boolean isClose;
    // 存储已经聚合过的消息id方便快速访问
    protected List<String> mergeMessageIdList = new ArrayList<>();

    public MarketingMessageMergeHook(String identifier){
        this.identifier = identifier;
        account = AccountContainer.getInstance().getAccount(identifier);
    }

    @Override
    public List hookBeforeDataHandle(List<Message> messageList, CallContext callContext) {
        if(isClose){
            return messageList;
        }
        if(messageList == null){
            return  messageList;
        }
        //保存聚合的消息
        List mergedmessages = null;
        //保存聚合后要新增的消息
        Map<Message,List<Message>> needMergeMessageMap = new HashMap<>();
        //获取需要聚合的消息
        boolean  noMarkingMesssge = false;
        // Example: [M1, M2, N, M3], where the Ms are marketing messages and N is not, gives groups
        // M1→[M1,M2] and M3→[M3], because N sets the flag that starts a new group.
        for(Message message : messageList){
            if("1".equals(String.valueOf(message.getExt().get("is_marketing")))
                    && !TextUtils.equals(message.getSender().getTargetId(),String.valueOf(account.getUserId()))){//排除自己发
                if(mergedmessages == null || noMarkingMesssge) {//防止因为中间插入导致的合并
                    mergedmessages = new ArrayList<>();
                    needMergeMessageMap.put(message,mergedmessages);
                    noMarkingMesssge = false;
                }
                mergedmessages.add(message);
            }else {
                noMarkingMesssge = true;
            }
        }
        // HashMap key order is not list order, so merged messages are appended in no defined group
        // order.
        for (Message sourceMessage : needMergeMessageMap.keySet()){
            List<Message> mergeMessages = needMergeMessageMap.get(sourceMessage);
            if(mergeMessages == null || mergedmessages.size() <= 0){
                continue;
            }
            //删除待合并的消息
            messageList.removeAll(mergeMessages);
            //添加真正需要展示的聚合消息
            Message showMessage = addMergeMessage(mergeMessages,callContext);
            if(showMessage != null){
                // The merged message is appended at the end of the list, not placed where the run
                // was.
                messageList.add(showMessage);
            }
        }
        return messageList;
    }

    /**
     * Returns null if the first or the last id of the run was already recorded; middle ids are not
     * checked.
     */
    private Message addMergeMessage(List<Message> mergeMessages,CallContext callContext){
        Message firstMessage = mergeMessages.get(0);
        Message lastMessage = mergeMessages.get(mergeMessages.size() -1);
        if(this.mergeMessageIdList.contains(firstMessage.getCode().getMessageId()) || this.mergeMessageIdList.contains(lastMessage.getCode().getMessageId())){
            return null;
        }
        this.mergeMessageIdList.add(firstMessage.getCode().getMessageId());
        this.mergeMessageIdList.add(lastMessage.getCode().getMessageId());
        //如果没有找到则新增一个聚合消息
        Message mergeMessage = new Message(new MsgCode( "MarketingMergeMessage" + lastMessage.getCode().getMessageId(),""));
        mergeMessage.setMsgType(266001);
        mergeMessage.setConversationCode(firstMessage.getConversationCode());
        mergeMessage.setSender(firstMessage.getSender());
        mergeMessage.setReceiver(firstMessage.getReceiver());
        // The send and sort times come from the last message, so the merged entry sorts where the
        // run ended.
        mergeMessage.setSendTime(lastMessage.getSendTime());
        mergeMessage.setSortTimeMicrosecond(lastMessage.getSortTimeMicrosecond());
        Map<String,Object> orignMap = new HashMap<>();
        // The conversation comes from the cache for the call context's identifier, and its channel
        // type selects the summary style for the "text" entry.
        Conversation conversation = ConversationCacheManager.getInstance(callContext.getIdentifier()).getConversation(firstMessage.getConversationCode());
        orignMap.put("text",new NewMessageSummaryUtil(identifier,conversation.getChannelType()).getMessageSummary(firstMessage));
        mergeMessage.setSummary(firstMessage.getSummary());
        mergeMessage.getViewMap().putAll(firstMessage.getViewMap());
        // Maps each message id to its self state as a string; duplicate ids collapse, so "count"
        // is the number of distinct ids, for example "3" for three messages.
        Map<String,String> originStateMap = new HashMap<>();
        for(Message message :mergeMessages){
            originStateMap.put(message.getCode().getMessageId(),String.valueOf(message.getSelfState()));
        }
        mergeMessage.setSelfState(1);
        orignMap.put("mergeMarketingMsgIds", new ArrayList<String>(originStateMap.keySet()));
        orignMap.put("count",String.valueOf(originStateMap.size()));
        orignMap.put("mergeMarketingMsgIdReadState",originStateMap);
        // The link carries the conversation target id, entity type, identifier and the merged ids
        // as a JSON array.
        orignMap.put("countUrl", Uri.parse("http://shortlink.example/n/im/marking_message_list").buildUpon().
                appendQueryParameter("targetType","3").appendQueryParameter("targetId", conversation.getConversationIdentifier().getTarget().getTargetId()).
                appendQueryParameter("bizType","11001").
                appendQueryParameter("entityType",conversation.getConversationIdentifier().getEntityType()).
                appendQueryParameter("identifier",callContext.getIdentifier()).
                appendQueryParameter("mergeMessageIds", JSON.toJSON(new ArrayList<String>(originStateMap.keySet())).toString()).
                build().toString());
        mergeMessage.setOriginalData(orignMap);
        return mergeMessage;
    }

    @Override
    public void onStart() {
        // The per-user switch is keyed by identifier, and "1" disables merging; a remote business
        // config of "1" then forces it off regardless.
        isClose = TextUtils.equals("1",SharedPreferencesUtil.getStringSharedPreference("marketingMessageMergeSwitchStatus"+"_"+identifier));
        MessageLog.e(TAG, " user close " + isClose);
        if(TextUtils.equals("1", ConfigCenterManager.getBusinessConfig("marketingMessageMergeSwitchStatus","0"))) {
            MessageLog.e(TAG, " orange close");
            isClose = true;
        }
        MessageLog.e(TAG, " isClose " + isClose);
    }

    @Override
    public void onStop() {
        //清空数据
        mergeMessageIdList.clear();
    }

    @Override
    public List hookAfterDataHandle(ListDataProvider listDataProvider) {
        // The after-handle step does nothing here and returns null.
        return null;
    }
}
