/*
 * Method interceptor that replaces the message list in the first argument with the list the
 * image-text manager returns from getOriginMessage. The other arguments are left as they were.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class ImageTextMessageInterceptor implements IMethodInterceptor {

    private ImageTextMessageManager imageTextMessageManager;
    public ImageTextMessageInterceptor(String accountId , String dataType){
        imageTextMessageManager = ImageTextMessageManager.getInstance(accountId,dataType);
    }

    @Override
    public Object[] intercept(Object... objects) {
        if(objects.length == 0){
            throw new RuntimeException("params is empty");
        }

        // A null list passes through untouched; empty arguments or a non-List first argument
        // throw.
        if(objects[0] ==  null){
            return objects;
        }

        if(!(objects[0] instanceof List)){
            throw new RuntimeException("param[0] type = "+String.valueOf(objects[0].getClass()));
        }
        // The cast is unchecked: only List is verified, not that its elements are Message.
        List<Message> retList = (List<Message>)objects[0];
        objects[0] = imageTextMessageManager.getOriginMessage(retList);
        return objects;
    }
}
