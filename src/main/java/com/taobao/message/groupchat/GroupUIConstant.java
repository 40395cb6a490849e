/*
 * Shared keys and codes for the group screens. It holds intent-extra and bundle keys such as group
 * id, ccode, target and role, and activity result codes. It also holds an event name with its
 * numeric code, and config keys with a default member limit.
 */
package com.taobao.message.groupchat;

public class GroupUIConstant {
    /**
     * 标记:从哪种群类型进来
     */
    public static final String GROUP = "group";

    /**
     * Business type id used for this kind of group. It is declared without final, so its value can
     * be reassigned at run time.
     */
    public static int WX_BIZ_ID = 72;
    public static final String GROUPMEMBER = "groupmember";

    public static final String MEMBER_EDIT_NAV_MODE = "member_edit_mode";

    /**
     * 群Id
     */
    public static final String GROUP_ID = "groupId";
    public static final String CCODE = "ccode";

    public static final String TARGET_ID = "targetId";
    public static final String SELF_USERID = "selfUserId";
    public static final String GROUP_MEMBER_LIST = "group_member_list";

    /**
     * Result code 2 is for returning from the member list screen, and result code 1 below is for
     * the config screen.
     */
    public static int GROUP_MEMBER_LIST_ACTIVITY_RESULT_CODE = 2;
    public static int GROUP_CONFIG_ACTIVITY_RESULT_CODE = 1;
    public static final String GROUP_USER_LIST_ISEDITMODE = "group_user_list_iseditmode";

    public static final String GROUP_NOTICE_EDITTOR = "edittor";
    /**
     * Numeric code 100 that marks a successful group delete.
     */
    public static final int GROUP_DELETE_SUCCRSS = 100;
    public static final String TNODE_EVENT_QUIT_GROUP_SUCCESS = "tnode_event_quit_group_sucess";
    /**
     * Event code paired with the quit-group event name above. Hex 0x2020 is 8224 in decimal.
     */
    public static final int TNODE_EVENT_QUIT_GROUP_SUCCESS_CODE = 0x2020;

    public static final String GROUP_ROLE = "groupRole";
    public static final String GROUP_USER = "group_user";

    public static final String GROUP_USER_IDS = "groupUserIdList";
    public static final String SUCCESS_ADD_USER_LIST = "success_user_lists";

    /**
     * Config key for the Android message box setting.
     */
    public static final String CONFIG_GROUP_MESSAGEBOX = "android_messagebox";

    public static final String CONFIG_MAX_GROUP_MEMBER_COUNT = "ImMaxGroupMemberCounts";
    /**
     * The default member limit is kept as the string "300" to match the string config key above,
     * so callers must parse it before using it as a number.
     */
    public static final String CONFIG_MAX_GROUP_MEMBER_COUNT_DEFAULT = "300";
}
