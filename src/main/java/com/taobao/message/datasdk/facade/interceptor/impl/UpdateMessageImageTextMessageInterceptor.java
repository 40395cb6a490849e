/*
 * Method interceptor that rewrites a list of message updates so that each one refers to the
 * original message code the image-text manager maps it to. The conversation code and update
 * content are kept.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.List;

public class UpdateMessageImageTextMessageInterceptor implements IMethodInterceptor {
    private ImageTextMessageManager imageTextMessageManager;
    public UpdateMessageImageTextMessageInterceptor(String accountId , String dataType){
        imageTextMessageManager = ImageTextMessageManager.getInstance(accountId,dataType);
    }
    /**
     *
     * @param objects params[0] : List<MessageUpdateData>
     */
    @Override
    public Object[] intercept(Object... objects) {
        if(objects.length == 0){
            throw new RuntimeException("params is empty");
        }

        // A null update list passes through; empty arguments or a non-List first argument throw.
        if(objects[0] ==  null){
            return objects;
        }

        if(!(objects[0] instanceof List)){
            throw new RuntimeException("param[0] type = "+String.valueOf(objects[0].getClass()));
        }
        List<MessageUpdateData> retList = (List<MessageUpdateData>)objects[0];
        // A new list of new update objects is built rather than editing the caller's entries, so
        // the input list and its items are not modified here.
        List<MessageUpdateData> newRet = new ArrayList<>();
        for(MessageUpdateData messageUpdateData:retList){
            MessageUpdateData newMsg = new MessageUpdateData();
            // Only the code goes through the manager; the conversation code and update are copied
            // across as read.
            newMsg.setCode(imageTextMessageManager.getOriginMsgCode(messageUpdateData.getCode()));
            newMsg.setConversationCode(messageUpdateData.getConversationCode());
            newMsg.setUpdate(messageUpdateData.getUpdate());
            newRet.add(newMsg);
        }
        objects[0] = newRet;
        return objects;
    }
}
