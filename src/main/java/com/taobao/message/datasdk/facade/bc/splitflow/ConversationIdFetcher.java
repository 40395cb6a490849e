/*
 * Returns the main account id for a conversation id when the conversation config says
 * conversations are merged, and returns the given id unchanged otherwise.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import com.taobao.message.kit.util.AccountUtils;

/**
 * 获取conversationId
 */
public class ConversationIdFetcher {

    public static String fetchConversationId(String cId) {
        if (YWConversationConfig.isConversationMerged()) {
            return AccountUtils.getMainAccountId(cId);
        } else {
            return cId;
        }
    }
}
