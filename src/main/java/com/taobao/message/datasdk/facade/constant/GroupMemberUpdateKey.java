package com.taobao.message.datasdk.facade.constant;

/**
 * Update Group Member Info Fields
 *
 *
 */
public class GroupMemberUpdateKey {
    /**
     * UpdateKey for rtype
     */
    public static final String REMINDTYPE = "remindType";

    /**
     * UpdateKey for ingroup
     */
    public static final String IS_INGROUP = "isInGroup";
    /**
     * UpdateKey for entitytype
     */
    public static final String IDENTITY = "identity";
    /**
     * UpdateKey for group display name
     */
    public static final String DISPLAYNAME = "displayName";

    /**
     * The name is mixed case, but the value is the camelCase string "checkInData".
     */
    public static final String check_InData = "checkInData";

    public static final String CHECK_INTYPE = "checkInType";

    public static final String GROUP_BIZTYPE = "groupBizType";

    public static final String HEADURL = "headUrl";

    public static final String MODIFYTIME = "modifyTime";

    /**
     * These are field names for partial updates of a group member; each value must match the
     * stored field name exactly.
     */
    public static final String GROUP_TYPE="groupType";

    public static final String GROUPUSERNAME = "groupUserName";
}
