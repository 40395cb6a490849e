/*
 * Holds string keys for extension fields and cache entries of messages.
 * KEY_EXT_COMMENT_PARENT_MSGID and KEY_EXT_LIKE_PARENT_MSGID both hold "srcMsgId", so they name
 * one and the same entry.
 */
package com.taobao.message.datasdk.facade.constant;

/**
 * 扩展字段用的key,缓存的key
 */
public class MessageKey {

    public static final String KEY_UNREAD_RC = "rc";

    /**
     * Same literal as UpdateMessageKey.SEARCH_TEXT, and SEARCH_TAG below likewise matches
     * UpdateMessageKey.SEARCH_TAG.
     */
    public static final String SEARCH_TEXT = "searchText";

    public static final String TAG = "tag";

    public static final String KEY_UNREAD_NUM = "unreadNum";

    public static final String KEY_UNREAD_UPLOAD = "rcUpload";

    public static final String KEY_UNREAD_READ_ALL = "readAll";

    public static final String KEY_AT_IDS = "atids";

    public static final String SEND_STATUS = "sendStatus";

    public static final String DELETE_STATUS = "deleteStatus";

    public static final String MSG_TYPE = "msgType";

    public static final String READ_STATUS = "readStatus";

    public static final String ID = "id";

    public static final String EXT_INFO = "extInfo";

    public static final String SEARCH_TAG = "searchTag";

    public static final String MSG_DATA = "msgData";

    public static final String LOCAL_DATA = "localData";

    /**
     * ext key for comment
     */
    public static final String KEY_EXT_COMMENT_PARENT_MSGID = "srcMsgId";
    /**
     * Ext keys for comments: the parent message id, the not-search flag and soundwave.
     */
    public static final String KEY_EXT_NOT_SEARCH_TAG = "nSearch";
    public static final String KEY_EXT_SOUNDWAVE = "soundwave";

    /**
     * ext key for interact
     */
    public static final String KEY_EXT_ITERACT_MSG_TYPE = "interactType";

    /**
     * ext key for star and like
     */
    public static final String KEY_EXT_LIKE_PARENT_MSGID = "srcMsgId";
    public static final String KEY_EXT_SCENE = "scene";
    /**
     * The constant name says star but the stored key is "likeTotal", so lookups by the literal
     * must use that string.
     */
    public static final String KEY_EXT_STAR_NUM = "likeTotal";
    public static final String KEY_EXT_HAS_LIKED = "likeStatus";
    public static final String KEY_EXT_LIKE_USER_LIST = "userList";
    public static final String KEY_EXT_LIKE_TAR_ID = "tarId";
    public static final String KEY_EXT_LIKE_UPDATE_TIME = "likeUpdateTime";
    /**
     * Unlike the short camelCase keys above, this value is the constant's own name spelled out.
     */
    public static final String KEY_EXT_LIKE_STATUS_PULLED_TIME = "KEY_EXT_LIKE_STATUS_PULLED_TIME";
}
