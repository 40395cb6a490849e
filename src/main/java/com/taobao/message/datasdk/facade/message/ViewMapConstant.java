/*
 * Holds string keys for entries stored in and read from the shared view map. Code that writes an
 * entry and code that reads it match only on the literal string. Renaming a constant keeps the key
 * unchanged. Changing a value breaks any place that still uses the old string.
 */
package com.taobao.message.datasdk.facade.message;

/**
 * viewmap中的映射字段常量，统一在这里管理，分布在viewmap供多个图层间共享的参数
 */
public class ViewMapConstant {

    public static final String AVATAR_URL = "avatarURL";
    public static final String DISPLAY_NAME = "displayName";
    public static final String SHOW_NAME = "showName";
    public static final String NICK = "nick";
    public static final String TAG = "tag";
    public static final String REMARK_NAME = "remark_name";
    public static final String PROFILE_EXT = "profileExt";
    /**
     * Names and values often differ in form, e.g. PROFILE_DATA is "profile_data_load_flag", so
     * match on the value, not the name.
     */
    public static final String PROFILE_DATA = "profile_data_load_flag";
    public static final String RELATION_DATA = "relation_data_load_flag";
    public static final String BIZ_TYPE = "bizType";
    public static final String UPLOAD_PROGRESS = "upload_progress";

    /**
     * The keys mix camelCase and snake_case, so each string must be used exactly as written.
     */
    public static final String CHAT_SHOW_NAME = "chat_showName";
    public static final String QUOTE_HEAD_URL = "quoteHeadUrl";
    public static final String QUOTE_DISPLAY_NAME = "quoteDisplayName";
    public static final String TAG_TYPE = "tag_type";
    public static final String DEFAULT_TAG_TYPE = "default_tag";

    public static final String MY_DISPLAY_NAME = "myDisplayName";
    public static final String LAST_VIEWMAP_MESSAGE_ID = "lastViewMapMessageId";
    public static final String LAST_VIEWMAP_MESSAGE_TIME = "lastViewMapMessageTime";
    public static final String LAST_MSG_SENDER_NAME = "lastMsgSenderName";
    public static final String LAST_MSG_SENDER_AVATAR_URL = "lastMsgSenderAvatarURL";
    public static final String LAST_MSG_PLAY_STATE = "lastMsgPlayState";

    public static final String GROUPROLE = "groupRole";
    public static final String AVATAR_URL_DECORATION = "avatar_decoration";

    public static final String GROUP_DATA = "group_data_load_flag";
    public static final String GROUP_MEMBER_COUNT = "group_members_count";
    public static final String GROUP_NICK = "group_nick";

    public static final String GROUP_EXT = "groupExt";
    public static final String LINKVGROUPID = "linkVGroupId";

    public static final String NEED_COMPOSE = "need_compose";
}
