/*
 * Static helpers that choose how a chat is opened and strip fixed login prefixes from nicknames.
 * The private constructor throws, so no instance can be made, even through reflection.
 */
package com.taobao.message.launcher.utils;

import android.text.TextUtils;

import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

/**
 * 旺信相关工具类
 */
public final class WXUtils {

    private WXUtils() {
        throw new AssertionError();
    }

    public static final String CNTAOBAO_LOGIN_PREFIX = "cntaobao";
    public static final String SEND_FROM_AUTHOR_PREFIX = "cnhhupan";

    public static final int TO_EMBEDD_WANGXIN = 1;
    public static final int TO_WAP_WANGWANG = 2;

    /**
     * Only the config value "1" selects TO_WAP_WANGWANG. Any other value, including the default
     * "0", selects TO_EMBEDD_WANGXIN.
     */
    public static int getSkipStrategy() {
        String isWangWangH5 = ConfigCenterManager.getConfig("message_box_switch", "isWangwangH5", "0");
        if (Env.isDebug()) {
            MessageLog.e("WXBusiness", "isWangwangH5:" + isWangWangH5 + "---1: 降级 ");
        }

        return "1".equals(isWangWangH5) ? TO_WAP_WANGWANG : TO_EMBEDD_WANGXIN;
    }

    /**
     * Strips the author prefix, then the login prefix, then keeps the text before the first colon.
     * For example, "cnhhupancntaobaoshop:sub" becomes "cntaobaoshop:sub", then "shop:sub", then
     * "shop".
     */
    public static String getMainAccount(String longNick){
        if (longNick == null){
            return null;
        }
        // replace removes every occurrence of the prefix, not only the leading one. A nick that is
        // exactly the prefix fails the length check and is kept whole.
        if (longNick.indexOf(SEND_FROM_AUTHOR_PREFIX) == 0 && longNick.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
            longNick = longNick.replace(SEND_FROM_AUTHOR_PREFIX,"");
        }
        if (longNick.indexOf(CNTAOBAO_LOGIN_PREFIX) == 0 && longNick.length() > CNTAOBAO_LOGIN_PREFIX.length()) {
            longNick = longNick.replace(CNTAOBAO_LOGIN_PREFIX,"");
        }
        if (TextUtils.isEmpty(longNick)){//防止主子账号没有空的情况
            return longNick;
        }
        // A colon at index 0 is not treated as a separator, so such a value is returned unsplit.
        if (longNick.indexOf(":") > 0){
            String[] split = longNick.split(":");
            longNick = split[0];
        }
        return longNick;
    }

    /**
     * Does the same prefix stripping as getMainAccount but without the colon split. Null, or any
     * value no longer than the author prefix, is returned unchanged; for example, "cntaobao" alone
     * has the same length and passes through.
     */
    public static String getRawAuthorId(String authorId) {
        if (authorId != null && authorId.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
            if (authorId.indexOf(SEND_FROM_AUTHOR_PREFIX) == 0 && authorId.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
                authorId = authorId.replace(SEND_FROM_AUTHOR_PREFIX, "");
            }

            if (authorId.indexOf(CNTAOBAO_LOGIN_PREFIX) == 0 && authorId.length() > CNTAOBAO_LOGIN_PREFIX.length()) {
                authorId = authorId.replace(CNTAOBAO_LOGIN_PREFIX, "");
            }
        }

        return authorId;
    }
}
