/*
 * Copies each conversation's likeMessageId from its local extension into the view map under
 * likeMsgCode, or drops that key when the id is empty, then hands the same list to the callback
 * and reports the step as handled.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

/**
 * Performance :会话点赞消息viewMap计算
 */
public class ConversationLikeMessageViewMapImpl implements IConversationViewMapOpenPoint {


    @Override
    public boolean handle(List<Conversation> conversationList, DataCallback<List<Conversation>> callback) {
        for(Conversation conversation:conversationList){
            String value = ValueUtil.getString(conversation.getLocalExt(),"likeMessageId");
            if(!TextUtils.isEmpty(value)){
                conversation.setViewMapValue("likeMsgCode",value);
            }else{
                // Only an existing view map is touched; a conversation with no view map is left
                // without one.
                if(conversation.getViewMap()!=null){
                    //避免缓存老的点赞数
                    conversation.getViewMap().remove("likeMsgCode");
                }
            }
        }
        // onData receives the list mutated in place, and onComplete follows it.
        callback.onData(conversationList);
        callback.onComplete();
        return true;
    }

    @Override
    public void onInitContext(UserContext context) {

    }
}
