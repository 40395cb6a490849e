/*
 * Builds account-prefixed nicknames for a conversation's user, taking the prefix from the account
 * registered for an identity.
 */
package com.taobao.message.launcher.utils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

public class ExtraUtils {

    /**
     * A null or empty nick is returned as it is. Otherwise the prefix is added only when missing:
     * prefix "p" with nick "bob" gives "pbob", and "pbob" stays "pbob".
     */
    public static String getLongNick(String identity, String nick) {
        if(TextUtils.isEmpty(nick)) {
            return nick;
        }
        String prefix = AccountContainer.getInstance().getAccount(identity).prefix();
        if (!nick.startsWith(prefix)) {
            return prefix + nick;
        } else {
            return nick;
        }

    }

    /**
     * The view map's "nick" entry, prefixed through getLongNick, is used only when
     * NewConversationExtUtil yields nothing. An empty result is logged but still returned.
     */
    public static String getImPassNick(String identity, Conversation conversation) {
        String userNick = NewConversationExtUtil.getUserNick(conversation);
        if (TextUtils.isEmpty(userNick) && conversation.getViewMap() != null) {
            userNick = ExtraUtils.getLongNick(identity,ValueUtil.getString(conversation.getViewMap(),"nick"));
        }
        if (TextUtils.isEmpty(userNick)){
            MessageLog.e("NewConversationExtUtil"," getUserNick  from profile is null ");
        }
        return userNick;
    }
}
