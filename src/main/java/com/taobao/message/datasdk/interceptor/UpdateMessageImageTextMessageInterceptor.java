/*
 * Rewrites message update requests so that updates aimed at split image-text parts target their
 * source message instead. Each entry becomes a new MessageUpdateData with the code mapped through
 * getOriginMsgCode and the same conversation code and update; the new list replaces the first
 * argument, leaving the caller's list unmodified.
 */
package com.taobao.message.datasdk.interceptor;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.List;

public class UpdateMessageImageTextMessageInterceptor implements IMethodInterceptor {
    private ImageTextMessageManager imageTextMessageManager;

    public UpdateMessageImageTextMessageInterceptor(String identifier, String bizType){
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
        List<MessageUpdateData> updateDataList = (List<MessageUpdateData>) params[0];
        List<MessageUpdateData> origMessageUpdateDataList = new ArrayList<>();
        for(MessageUpdateData messageUpdateData:updateDataList){
            MessageUpdateData origMessageUpdateData = new MessageUpdateData();
            // Example: a part code "ImageText_0_abc" becomes "abc" with the same client id, and
            // codes without the prefix are kept. Updates to two parts of one source both end up
            // targeting that source.
            origMessageUpdateData.setCode(imageTextMessageManager.getOriginMsgCode(messageUpdateData.getCode()));
            origMessageUpdateData.setConversationCode(messageUpdateData.getConversationCode());
            origMessageUpdateData.setUpdate(messageUpdateData.getUpdate());
            origMessageUpdateDataList.add(origMessageUpdateData);
        }
        params[0] = origMessageUpdateDataList;
        return params;
    }
}
