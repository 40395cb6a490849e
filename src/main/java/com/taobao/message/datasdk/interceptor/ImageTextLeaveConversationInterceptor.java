/*
 * When a conversation is left, has the identifier's shared image-text manager drop its cached
 * source and split messages. The first argument must be a String conversation code; null skips the
 * call, and the arguments come back unchanged whenever nothing throws.
 */
package com.taobao.message.datasdk.interceptor;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;

public class ImageTextLeaveConversationInterceptor implements IMethodInterceptor {
    private ImageTextMessageManager imageTextMessageManager;
    public ImageTextLeaveConversationInterceptor(String identifier, String bizType) {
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
        if(!(params[0] instanceof String)){
            throw new RuntimeException("param[0] type = " + params[0].getClass());
        }
        imageTextMessageManager.leaveConversation((String) params[0]);
        return params;
    }
}
