/*
 * Method interceptor that reports leaving a conversation to the image-text message manager for the
 * account and data type. It uses the first argument as the conversation id and passes all
 * arguments through unchanged.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;

public class ImageTextLeaveConversationInterceptor implements IMethodInterceptor {
    private ImageTextMessageManager imageTextMessageManager;
    public ImageTextLeaveConversationInterceptor(String accountId , String dataType){
        imageTextMessageManager = ImageTextMessageManager.getInstance(accountId,dataType);
    }

    @Override
    public Object[] intercept(Object... objects) {
        if(objects.length == 0){
            throw new RuntimeException("params is empty");
        }
        // A null conversation id skips the notification rather than failing; empty arguments or a
        // non-String id throw.
        if(objects[0] ==  null){
            return objects;
        }
        if(!(objects[0] instanceof String)){
            throw new RuntimeException("param[0] type = "+String.valueOf(objects[0].getClass()));
        }
        imageTextMessageManager.leaveConversation((String)objects[0]);
        return objects;
    }
}
