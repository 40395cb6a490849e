/*
 * Records trace marks for the outgoing SendMessageModel list in the second argument before the
 * send call runs. A null first argument passes everything through; otherwise a missing map is
 * created, handed with the list to a MessageTraceProcessor for the account's user id, and the map
 * it returns replaces the second argument.
 */
package com.taobao.message.datasdk.interceptor;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.taobao.message.monitor.trace.MessageTraceProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageInterceptor implements IMethodInterceptor {
    private String userId;
    private MessageTraceProcessor messageFullLinkHelper;
    public SendMessageInterceptor(String identifier, String bizType){
        userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        messageFullLinkHelper = new MessageTraceProcessor(userId);
    }

    @Override
    public Object[] intercept(Object... params) {
        if(params.length == 0){
            throw new RuntimeException("param is empty");
        }
        if(params[0] == null){
            return params;
        }
        if(!(params[0] instanceof List)){
            throw new RuntimeException("params[0]'type = "+params[0].getClass());
        }
        Map<String,Object> map;
        if(params[1] == null){
            map = new HashMap<>();
        }else{
            if(!(params[1] instanceof Map)){
                throw new RuntimeException("params[1]'type = "+params[1].getClass());
            }
            map = (Map)params[1];
        }
        // Only the list itself is type-checked above; its elements are taken to be
        // SendMessageModel.
        List<SendMessageModel>   sendMessages    = (List)params[0];

        map = messageFullLinkHelper.markSendMessages(sendMessages, map);
        params[1] = map;
        return params;
    }
}
