/*
 * Lists field paths used as conversation update keys. Dotted values reach fields nested under
 * conversationContent, while POSITION, EXT, LOCAL_EXT and REMIND_TYPE are top-level names.
 */
package com.taobao.message.datasdk.facade.constant;

public interface UpdateConversationKey {

    String UNREAD_NUMBER = "conversationContent.unReadNumber";

    String AT_MESSAGE_TYPE = "conversationContent.atMessageType";

    String AT_MESSAGE_CODE_MESSAGE_ID = "conversationContent.lastAtMeMessageCode.messageId";

    String AT_MESSAGE_CODE_CLIENT_ID = "conversationContent.lastAtMeMessageCode.clientId";

    String POSITION = "position";

    String EXT = "ext";

    String LOCAL_EXT = "localExt";

    String DRAFT = "conversationContent.draft";

    String REMIND_TYPE = "remindType";
}
