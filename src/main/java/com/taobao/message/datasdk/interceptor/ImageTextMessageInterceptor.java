/*
 * Replaces the message list in the first argument with source messages before the intercepted call
 * runs, turning split image-text parts back into the message they came from. It depends on the
 * identifier's shared manager having cached those sources while splitting.
 */
package com.taobao.message.datasdk.interceptor;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class ImageTextMessageInterceptor implements IMethodInterceptor {
    private ImageTextMessageManager imageTextMessageManager;

    public ImageTextMessageInterceptor(String identifier, String bizType){
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier, bizType);
    }
    @Override
    public Object[] intercept(Object... params) {
        if(params.length == 0){
            throw new RuntimeException("params is empty");
        }
        if(params[0] == null){
            return params;
        }
        if(!(params[0] instanceof List)){
            throw new RuntimeException("param[0] type = " + params[0].getClass());
        }
        List<Message> messages = (List<Message>) params[0];
        // Parts whose source is no longer cached are dropped from the new list.
        List<Message> origMsgs = imageTextMessageManager.getOriginMessage(messages);
        params[0] = origMsgs;
        return params;
    }
}
