/*
 * Method interceptor that opens full-link tracking for a message send. It passes the message list
 * from the first argument and the extension map from the second to the helper's send first step,
 * then stores the result back into the second slot.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.taobao.message.monitor.helper.MessageFullLinkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageInterceptor implements IMethodInterceptor {
    private MessageFullLinkHelper messageFullLinkHelper;
    private String userId;

    public SendMessageInterceptor(String accountId, String dataType) {
        userId = String.valueOf(AccountContainer.getInstance().getAccount(accountId).getUserId());
        messageFullLinkHelper = new MessageFullLinkHelper(userId);
    }

    @Override
    public Object[] intercept(Object... objects) {

        if (objects.length == 0) {
            throw new RuntimeException("param is empty");
        }

        // A null list returns the arguments untouched and skips tracking; otherwise both slots
        // must exist.
        if (objects[0] == null) {
            return objects;
        }

        if (!(objects[0] instanceof List)) {
            throw new RuntimeException("params[0]'type = " + String.valueOf(objects[0].getClass()));
        }
        Map<String, Object> extInfo;
        // Null ext info becomes a new map, so the helper never receives null.
        if (objects[1] == null) {
            extInfo = new HashMap<>();
        } else {
            if (!(objects[1] instanceof Map)) {
                throw new RuntimeException("params[1]'type = " + String.valueOf(objects[1].getClass()));
            }
            extInfo = (Map<String, Object>) objects[1];
        }

        objects[1] = messageFullLinkHelper.sendMessageFirstStep((List) objects[0], extInfo);

        return objects;
    }
}
