/*
 * Extends the base conversation hook. After the parent handles new messages, the conversation's
 * local ext map records the id of the newest message whose srcMsgUserId is the current user and
 * whose likeUserId is someone else. The user id is read once in the constructor and compared as a
 * string.
 */
package com.taobao.message.launcher.init.dependency;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCCConversationOpenPointImpl extends NewBaseConversationOpenPoint{
    private static final String TAG = "IConversationOpenPoint";
    private String mUserId;
    public static volatile boolean sDemoteTopic = false;

    public NewCCConversationOpenPointImpl(String identity, String identityType) {
        super(identity, identityType);
        mUserId = String.valueOf(AccountContainer.getInstance().getAccount(identity).getUserId());
    }

    @Override
    public Map<String, Object> handleNewMessages(Conversation conversation, List<Message> messageList) {
        // If the parent returns null, a new result with an empty convExtLocal map is made. If
        // convExtLocal holds a value that is not a Map, writes go to a local map that is never put
        // back into the result.
        Map<String, Object> result = super.handleNewMessages(conversation, messageList);
        if(result == null) {
            result = new HashMap<>();
            result.put("convExtLocal", new HashMap<>());
        }
        Object data = result.get("convExtLocal");
        Map convExtLocal = new HashMap();
        if(data instanceof Map) {
            convExtLocal = (Map) data;
        }
        //处理消息
        if(conversation != null && !CollectionUtil.isEmpty(messageList)) {
            handleLikeMessages(messageList, convExtLocal);
        }
        return result;
    }

    /**
     * Keeps the qualifying message with the strictly greatest send time. For example, times 100,
     * 300, 300 pick the first 300. An id is written only when some message qualified and its id is
     * non-empty.
     */
    private void handleLikeMessages(List<Message> messageList, Map<String, Object> convExtLocal) {
        long maxSendTime = -1;
        MsgCode likeMsgCode = null;
        for (Message msg:messageList) {
            if(isLikeMeMessage(msg) && msg.getSendTime() > maxSendTime) {
                maxSendTime = msg.getSendTime();
                likeMsgCode = msg.getCode();
            }
        }
        if(likeMsgCode != null && !TextUtils.isEmpty(likeMsgCode.getMessageId())) {
            convExtLocal.put("likeMessageId", likeMsgCode.getMessageId());
        }
    }
    private boolean isLikeMeMessage(Message message) {
        if (message != null && !CollectionUtil.isEmpty(message.getExt())) {
            String srcMsgUserId = ValueUtil.getString(message.getExt(), "srcMsgUserId");
            String likeUserId = ValueUtil.getString(message.getExt(), "likeUserId");
            if (TextUtils.equals(srcMsgUserId, mUserId) && !TextUtils.equals(likeUserId, mUserId)) {
                return true;
            }
        }
        return false;
    }
}
