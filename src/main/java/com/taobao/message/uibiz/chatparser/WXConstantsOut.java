/*
 * Holds the Bundle key names BcPassParser reads from chat-launch extras; the last five are plain
 * static fields rather than final constants, so they can be reassigned at runtime.
 */
package com.taobao.message.uibiz.chatparser;

public class WXConstantsOut {
    public final static String TOUSER = "to_user";

    public final static String ITEMID = "itemid";

    public final static String ORDERID = "orderid";

    public final static String EXTRAPARAMS = "extraParams";

    public final static String SHOPID = "shopid";

    public static String FROME = "from";

    public static String TARGETID = "targetId";

    public static String TARGET_USERID = "targetUid";

    public static String NEEDBYPASS = "needByPass";

    public static String IS_TAO_BAO = "is_tao_bao";
}
