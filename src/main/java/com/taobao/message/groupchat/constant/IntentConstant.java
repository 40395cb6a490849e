/*
 * Holds string keys for passing group-chat data between screens: incoming keys for page title,
 * conversation target id and type, and biz type; keys for returned results; and two event names
 * for display-name and nickname updates.
 */
package com.taobao.message.groupchat.constant;

/**
 * target module intent transmission keys
 *
 */
public class IntentConstant {
    public final static String QUR_KEY_PAGE_TITLE = "pageTile";
    public final static String QUR_KEY_CVS_ID = "cvsTargetId";
    public final static String QUR_KEY_CVS_TYPE = "cvsTargetType";

    public final static String KEY_RETURN_CVS_ID = "key_return_cvs_id";
    public final static String KEY_RETURN_CVS_TYPE = "key_return_cvs_type";

    public final static String QUR_KEY_BIZ_TYPE = "componentBiz";

    public final static String KEY_RETURN_TYPE = "key_return_type";
    public final static String KEY_RETURN_NAME = "key_return_name";

    public final static String KEY_GROUP_UPDATE_NAME = "notify.event.group.update.displayName";
    public final static String KEY_GROUP_UPDATE_NICK = "notify.event.group.update.myPetName";
}
