/*
 * Maps a user id to a conversation id: the main account id when conversations are merged,
 * otherwise the user id unchanged.
 */
package com.taobao.message.launcher.bypass;

import com.taobao.message.kit.util.AccountUtils;

public class ConversationIdFetcher {

    public static String fetchConversationId(String userId) {
        if(YWConversationConfig.isConversationMerged()){
            return AccountUtils.getMainAccountId(userId);
        }else{
            return userId;
        }
    }

}
