package com.taobao.live4anchor.push.message.data;

import com.taobao.pelrerix_opensdk.business.TypedObject;

/**
 * The first row of the message tab (SecondaryHolder): the new-item counts behind the fans, likes,
 * private chat and comments entries; a positive count shows the entry's red dot.
 */
public class SecondaryData extends TypedObject {

    public int fansCount;
    public int likeCount;
    public int privateChatCount;
    public int commentCount;

    public SecondaryData() {
        dataType = TYPE_PUSH_MESS_SECONDARY_ITEM;
    }
}
