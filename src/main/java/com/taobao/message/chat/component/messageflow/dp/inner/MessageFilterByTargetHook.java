/*
 * Filters a batch of messages before the data provider handles it. Only non-null messages whose
 * conversation code equals the held conversation's code are kept. Among those, any message whose
 * ext map holds a Map under bizDataExt with card_code item_reject_this_message_tip_new is dropped.
 * Rejected or mismatched items are logged. The after-handle and lifecycle callbacks do no work.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class MessageFilterByTargetHook implements IDataProviderHook<Message> {
    private static final String TAG = "MessageFilterByTargetHook";

    /**
     * Set once by the constructor; every kept message must carry this conversation's code.
     */
    private Conversation conversation;

    public MessageFilterByTargetHook(Conversation conversation) {
        this.conversation = conversation;
    }



    @Override
    public List<Message> hookBeforeDataHandle(List<Message> list, CallContext callContext) {
        List<Message> filteredTargetList = new ArrayList<>();
        // On a missing conversation or an empty or null batch, a new empty list is returned rather
        // than the input, so the provider receives no messages.
        if(conversation == null || list == null || list.isEmpty()){
            MessageLog.e(TAG, "convId = " + JSON.toJSONString(conversation) + ", list = " + list);
            return filteredTargetList;
        }
        for(Message item : list){
            // Null items and items from another conversation fall to the else branch, where they
            // are logged and left out of the result.
            if(item != null && conversation.getConversationCode().equals(item.getConversationCode())){
                /**
                 * 过滤 card_code 为 item_reject_this_message_tip_new 的消息
                 */
                if(!CollectionUtil.isEmpty(item.getExt()) && item.getExt().get("bizDataExt") instanceof Map
                    && TextUtils.equals(String.valueOf(((Map) item.getExt().get("bizDataExt")).get("card_code")), "item_reject_this_message_tip_new")){
                    // Only a Map-valued bizDataExt is inspected; String.valueOf turns a missing
                    // card_code into the text "null", which never matches, so such messages are
                    // kept.
                    continue;
                }
                filteredTargetList.add(item);
            }else {
                MessageLog.e(TAG, "convId = " + conversation.getConversationCode() + ", item.id = " + (item == null ? "item is null " : item.getConversationCode()));
            }
        }
        return filteredTargetList;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        // Returning null means this hook supplies no extra list after the provider has handled the
        // data.
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
