package com.taobao.message.datasdk.ext.base.procotol;

/**
 * Protocol key constant
 */
final public class ProtocolConstant {

    /**
     * imba cmd bizType
     */
    public static final String BIZ_TYPE_IMBA_CMD = "imbaCmd";

    /**
     * tao friend temp relation
     */
    public static final String BIZ_TYPE_TAOFRIEND_TEMP_RELATION = "temp_relation";

    /**
     * im single support bizType
     */
    public static final String BIZ_TYPE_IM_SUPPORT_BIZTYPE = "im_single_support_bizType";

    /**
     * taofriend bizType
     */
    public static final String BIZ_TYPE_TAOFRIEND = "tao_friend";

    /**
     * im event bizType
     */
    public static final String BIZ_TYPE_IM = "imMsg";

    /**
     * im cmd bizType
     */
    public static final String BIZ_TYPE_CMD = "imCmd";

    /**
     * im group event
     */
    public static final String BIZ_TYPE_GROUP = "imGroupEvent";

    /**
     * 命令协议，与 BIZ_TYPE_CMD 取值相同
     */
    public static final String BIZ_TYPE_COMMAND = "imCmd";


    /**
     * Value is a leading substring of both "imbaCmd" and "imba_relation", so a startsWith check
     * against it also matches those two types.
     */
    public static final String BIZ_TYPE_IMBA = "imba";

    /**
     * Contains an underscore, unlike the other imba types.
     */
    public static final String BIZ_TYPE_IMBA_RELATION = "imba_relation";

}
