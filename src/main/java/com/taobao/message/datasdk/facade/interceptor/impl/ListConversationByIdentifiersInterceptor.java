/*
 * Method interceptor that runs the first step of full-link tracking for a conversation lookup by
 * identifiers. It takes the identifier list from the first argument and the extension map from the
 * second, then replaces the second argument with what the helper's first step returns. The helper
 * is built once per interceptor from the account's user id.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.taobao.message.monitor.helper.ConversationFullLinkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListConversationByIdentifiersInterceptor implements IMethodInterceptor {
    private ConversationFullLinkHelper conversationFullLinkHelper;
    public ListConversationByIdentifiersInterceptor(String accountId , String dataType){
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(accountId).getUserId());
        conversationFullLinkHelper = new ConversationFullLinkHelper(userId);
    }
    @Override
    public Object[] intercept(Object... objects) {

        if(objects.length == 0){
            throw new RuntimeException("param is empty");
        }

        if(objects[0] ==  null){
            return objects;
        }

        if(!(objects[0] instanceof List)){
            throw new RuntimeException("params[0]'type = "+String.valueOf(objects[0].getClass()));
        }
        Map<String,Object> extInfo;
        // Once the first argument is a non-null list, at least two arguments are required. A null
        // second argument is replaced by a new empty map before the helper sees it, and a non-Map
        // one throws.
        if(objects[1] == null){
            extInfo = new HashMap<>();
        }else {
            if (!(objects[1] instanceof Map)) {
                throw new RuntimeException("params[1]'type = " + String.valueOf(objects[1].getClass()));
            }
            extInfo = (Map<String, Object>) objects[1];
        }

        objects[1] = conversationFullLinkHelper.listConvByIdentifiersFirstStep((List)objects[0],extInfo);
        return objects;
    }

}
