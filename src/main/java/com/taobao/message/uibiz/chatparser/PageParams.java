/*
 * Holds the Bundle keys for chat page parameters; BcPassParser writes the referer under
 * CHAT_REFERER, and the older key names sit beside their current ones.
 */
package com.taobao.message.uibiz.chatparser;

public class PageParams {
    public final static String CHAT_REFERER = "source";
    public final static String CHAT_REFERER_OLD = "referrer";
    public final static String IN_PARAM_CHAT_TO_NICK = "sellerNick";
    public final static String IN_PARAM_CHAT_TO_NICK_OLD = "to_user";
    public final static String IN_PARAM_ITEM_ID = "itemid";
    public final static String IN_PARAM_ITEM_COUNT = "itemCount";
    public static final String SUBSCRIBE_TOAST_ACTION = "SubscribeRelationToast";
}
