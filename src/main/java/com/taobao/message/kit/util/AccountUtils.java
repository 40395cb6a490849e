package com.taobao.message.kit.util;

/**
 * Account id helpers of the message kit. A long nick is an eight-letter site prefix followed by
 * the nick ("cntaobao" + nick); a child account is "main:child".
 */
public class AccountUtils {

    public static final String SITE_CNHHUPAN = "cnhhupan";
    public static final String SITE_CNTAOBAO = "cntaobao";

    /** The main account of "main:child"; the id itself when it has no child part. */
    public static String getMainAccountId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }
        int index = userId.indexOf(":");
        if (index == -1) {
            return userId;
        }
        return userId.substring(0, index);
    }

    /** The site prefix of a long nick; null when it is empty or not longer than a prefix. */
    public static String getPrefixFromUserLongNick(String longNick) {
        if (TextUtils.isEmpty(longNick)) {
            return null;
        }
        return longNick.length() > SITE_CNTAOBAO.length() ? longNick.substring(0, SITE_CNTAOBAO.length()) : null;
    }

    /** The nick without its site prefix; an all-digit id or one no longer than a prefix is kept whole. */
    public static String getShortNick(String userId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isDigitsOnly(userId) || userId.length() <= SITE_CNTAOBAO.length()) {
            return userId;
        }
        return userId.substring(SITE_CNTAOBAO.length());
    }

    /** The wx utils' short user id (their getShortSnick). */
    public static String getShortSnick(String userId) {
        return com.taobao.message.datasdk.ext.wx.utils.AccountUtils.getShortSnick(userId);
    }

    /** A taobao id ("cntaobao...") as its hupan id ("cnhhupan..."); other ids unchanged. */
    public static String tbIdToHupanId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }
        if (userId.startsWith(SITE_CNTAOBAO)) {
            return SITE_CNHHUPAN + userId.substring(SITE_CNTAOBAO.length());
        }
        return userId;
    }

    /** A hupan id ("cnhhupan...") as its taobao id ("cntaobao..."); other ids unchanged. */
    public static String hupanIdToTbId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }
        if (userId.startsWith(SITE_CNHHUPAN)) {
            return SITE_CNTAOBAO + userId.substring(SITE_CNHHUPAN.length());
        }
        return userId;
    }
}
