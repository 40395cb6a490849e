/*
 * Method interceptor that tells the image-text message manager for an account and data type that a
 * conversation was entered. It takes the conversation id from the first argument and returns the
 * arguments unchanged.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;

public class ImageTextEnterConversationInterceptor implements IMethodInterceptor {

    private ImageTextMessageManager imageTextMessageManager;
    public ImageTextEnterConversationInterceptor(String accountId , String dataType){
        imageTextMessageManager = ImageTextMessageManager.getInstance(accountId,dataType);
     }

    /**
     *
     * @param objects param[0] ->cid
     */
    @Override
    public Object[] intercept(Object... objects) {

        // Empty arguments throw. A null first argument passes through without notifying the
        // manager, and a non-String one throws with its class in the message.
        if(objects.length == 0){
            throw new RuntimeException("params is empty");
        }

        if(objects[0] ==  null){
            return objects;
        }

        if(!(objects[0] instanceof String)){
            throw new RuntimeException("param[0] type = "+String.valueOf(objects[0].getClass()));
        }
        imageTextMessageManager.enterConversation((String)objects[0]);
        return objects;
    }
}
