/*
 * Open point that prepares each conversation's viewMap before it is delivered. It fills in a
 * missing displayName from the conversation name, then sets or clears lastMsgPlayState based on
 * the last message summary. All conversations in the list are processed, and the list is passed on
 * through the callback with onData then onComplete.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;

import java.util.List;

/**
 * @Description : fills displayName and the play state of the last message into the conversation viewMap
 */
public class ConversationLastMessageViewMapImpl implements IConversationViewMapOpenPoint {

    private final static String TAG = "viewMap:lastmsg";
    private String mIdentity;
    private String mIdentityType;
    /**
     * Identifier of the current user. It decides whether a last message was sent by someone else.
     */
    private String mUserId;

    public ConversationLastMessageViewMapImpl(String identity, String identityType, String userId) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        this.mUserId = userId;
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    @Override
    public boolean handle(List<Conversation> data, DataCallback<List<Conversation>> callback) {
        System.currentTimeMillis();
        // Null or empty input returns false without invoking the callback.
        if (data == null || data.size() == 0) {
            MessageLog.e(TAG, "return false");
            return false;
        }
        for (Conversation conversationVo : data) {
            if (TextUtils.isEmpty(ValueUtil.getString(conversationVo.getViewMap(), "displayName"))
                    ) {
                // The conversation name is copied only when content exists and the name is
                // non-empty, so displayName may stay unset.
                if (conversationVo.getConversationContent() != null && !TextUtils.isEmpty(conversationVo.getConversationContent().getConversationName())) {
                    ValueUtil.putValue(conversationVo.getViewMap(), "displayName", conversationVo.getConversationContent().getConversationName());
                }
            }
            MessageSummary summary = null;
            // Any exception, such as missing conversation content, is caught and leaves summary
            // null. The play state is then removed.
            try {
                summary = conversationVo.getConversationContent().getLastMessageSummary();
            }catch (Exception e){
                e.printStackTrace();
                MessageLog.e(TAG, "return false");
            }
            // message type 104: keep the play state only for messages sent by others
            if (summary != null && summary.getMsgType() == 104) {
                Target target = summary.getSender();
                // For example, if the sender's id differs from mUserId and selfStatus is 1,
                // lastMsgPlayState becomes the string "1". A message sent by the current user
                // clears the key.
                if (!TextUtils.equals(this.mUserId, target.getTargetId())) {
                    conversationVo.setViewMapValue("lastMsgPlayState", "" + summary.getSelfStatus());
                } else {
                    if (conversationVo.getViewMap().containsKey("lastMsgPlayState")) {
                        conversationVo.getViewMap().remove("lastMsgPlayState");
                    }
                }
            } else {
                // Any other last message removes lastMsgPlayState, so a stale value from an
                // earlier message does not remain.
                if (conversationVo.getViewMap().containsKey("lastMsgPlayState")) {
                    conversationVo.getViewMap().remove("lastMsgPlayState");
                }
            }
        }
        // The same list, mutated in place, is delivered. The return value true signals that it was
        // handled.
        if (callback != null) {
            callback.onData(data);
            callback.onComplete();
        }
        return true;
    }


}
