package com.taobao.message.datasdk.facade.constant;

/**
 * Update Group Info Fields
 *
 *
 */
public class GroupUpdateKey {
    /**
     * UpdateKey for group name
     */
    public static final String NAME = "name";
    /**
     * UpdateKey for group summary
     */
    public static final String SUMMARY = "summary";
    /**
     * UpdateKey for group notice
     */
    public static final String NOTICE = "notice";
    /**
     * UpdateKey for group type
     */
    public static final String TYPE = "type";
    /**
     * UpdateKey for group avatar url
     */
    public static final String AVATAR_URL = "avatarURL";
    /**
     * UpdateKey for group status deleted
     */
    public static final String IS_DELETED = "isDeleted";

    /**
     * Values here mix snake_case ("owner_id", "is_public") and camelCase, so copy each one
     * exactly.
     */
    public static final String OWNER_ID = "owner_id";
    public static final String ACCOUNT_IDS = "accountIds";
    public static final String BIZ_TYPE = "bizType";
    public static final String LINK_GROUPS = "linkGroups";
    /**
     * This has the same value as GroupMemberUpdateKey.MODIFYTIME.
     */
    public static final String MODIFYTIME = "modifyTime";
    /**
     * isPublic key
     */
    public static final String IS_PUBLIC = "is_public";
    public static final String HEAD_PIC = "headPic";
}
