package com.taobao.live4anchor.push.message.data;

import com.taobao.pelrerix_opensdk.business.TypedObject;

/**
 * One notification row of the message tab (PushItemHolder): a conversation's head image, name,
 * last message, unread count and its time.
 */
public class PushItemData extends TypedObject {

    /** A row that opens the notification chat when tapped. */
    public static final int TYPE_MESSAGE = 1;

    /** A drawable id: PushItemHolder sets it as the head image's background. */
    public int headUrl;
    public String conversationName;
    public String lastMessageContent;
    public int unReadNum;
    /** Bit 0 set: the badge shows a dot only, not the count. */
    public int remindType;
    public long modifyTime;
    public int type;

    public PushItemData() {
        dataType = TYPE_PUSH_MESS_LIST_ITEM;
    }
}
