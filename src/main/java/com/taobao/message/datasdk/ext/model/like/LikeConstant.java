/*
 * String keys for a like message's ext data; six share their text with Ext's field names, and
 * EXT_KEY_TYPE with Content's type field.
 */
package com.taobao.message.datasdk.ext.model.like;

/**
 * Ext KeyName
 */
final public class LikeConstant {
    public static final String EXT_KEY_MESSAGE_ID = "srcMsgId";
    public static final String EXT_KEY_MESSAGE_TYPE = "srcMsgType";
    public static final String EXT_KEY_SRC_MSG_USER_ID = "srcMsgUserId";
    public static final String EXT_KEY_SRC_USER_NAME = "srcMsgUserName";
    public static final String EXT_KEY_LIKE_USER_ID = "likeUserId";
    public static final String EXT_KEY_LIKE_USER_NAME = "likeUserName";
    public static final String EXT_KEY_TYPE = "type";
}
