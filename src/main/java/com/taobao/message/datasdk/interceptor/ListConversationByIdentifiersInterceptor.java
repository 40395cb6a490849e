/*
 * Attaches trace data for a list of conversations to the second argument before the call runs. The
 * first argument must be a list; the second is an optional map, created when null, passed with the
 * list to a ConversationTraceProcessor tied to the account's user id, and replaced by the map that
 * processor returns.
 */
package com.taobao.message.datasdk.interceptor;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.taobao.message.monitor.trace.ConversationTraceProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListConversationByIdentifiersInterceptor implements IMethodInterceptor {
    private ConversationTraceProcessor conversationFullLinkHelper;
    public ListConversationByIdentifiersInterceptor(String identifier, String bizType){
        // The user id is looked up once, at construction, from the account registered for this
        // identifier.
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        conversationFullLinkHelper = new ConversationTraceProcessor(userId);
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
        List conversationIds = (List) params[0];
        map = conversationFullLinkHelper.buildForConversations(conversationIds, map);
        params[1] = map;
        return params;
    }
}
