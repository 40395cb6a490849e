/*
 * Static helpers for account id strings, most of which start with an eight-character site prefix
 * such as cntaobao or cnhhupan. They test, add, swap and strip that prefix, split colon-separated
 * main and child ids, compare ids across the cntaobao/cnhhupan pair, recognise mail or phone
 * strings, and map numeric app ids to a prefix and a version suffix. Most methods return false, or
 * the input unchanged, for null or empty ids, but isNickTargetId, isTelOrMailAccount,
 * getPluginMsgID and isSubAccount do no null check.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils {
    private static final String TAG = "AccountUtils";
    public static final boolean isTCMSChannel = false;

    public static final String SITE_CNHHUPAN = "cnhhupan";
    public static final String SITE_CNTAOBAO = "cntaobao";
    public static final String SITE_CNALICNH = "cnalichn";
    public static final String SITE_CNSYSMSG = "cnsysmsg";
    public static final String SITE_ENALIINT   = "enaliint";
    public static final String SITE_QIANNIU = "qianniu_server";
    public static final String SITE_OPENIM_CAS = "openim";

    public static final String SITE_CNNOTIFY = "cnnotify";
    public static final String SITE_CNSUBMSG = "cnsubmsg";
    public static final String SITE_CNANONYM = "cnanonym";// 匿名账号

    public static final String SITE_CNALIBIZ = "cnalibiz";
    public static final String SITE_ENANONYM = "enanonym";


    //邮件或手机
    private static final Pattern regex1 = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
    /**
     * Used through matches(), so the whole string must be exactly eleven digits with the first
     * digit being 1.
     */
    private static final Pattern regex2 = Pattern.compile("^(1)\\d{10}$");



    /**
     * 返回一个tb的UserId的虚拟Id
     */
    public static String tbIdToHupanId(String userId) {
        if(TextUtils.isEmpty(userId)) {
            return userId;
        }
        // Only the leading prefix is swapped and the rest is kept, e.g. "cntaobaoabc" becomes
        // "cnhhupanabc"; ids with any other prefix come back unchanged.
        if(userId.startsWith(SITE_CNTAOBAO)) {
            return SITE_CNHHUPAN + userId.substring(SITE_CNTAOBAO.length());
        }
        return userId;
    }

    public static boolean isNickTargetId(String targetId){
        // targetId must be non-null here; only the cntaobao, cnalichn and enaliint prefixes give
        // true.
        if(targetId.startsWith(AccountUtils.SITE_CNTAOBAO) ||targetId.startsWith(AccountUtils.SITE_CNALICNH) || targetId.startsWith(AccountUtils.SITE_ENALIINT)){
            return true;
        }
        return false;
    }
    public static String hupanIdToTbId(String userId) {
        if(TextUtils.isEmpty(userId)) {
            return userId;
        }
        if(userId.startsWith(SITE_CNHHUPAN)) {
            // replaceFirst takes a regex, but the prefix has no special characters and startsWith
            // has just matched, so only the leading prefix changes: "cnhhupanabc" becomes
            // "cntaobaoabc".
            return userId.replaceFirst(SITE_CNHHUPAN, SITE_CNTAOBAO);
        }
        return userId;
    }

    public static boolean isCnhHupanUserId(String userId){
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        return userId.startsWith(SITE_CNHHUPAN);
    }

    public static boolean isCnTaobaoUserId(String userId){
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        return userId.startsWith(SITE_CNTAOBAO);
    }

    public static boolean isCnanonym(String userId) {
        if(TextUtils.isEmpty(userId)) {
            return false;
        }

        return userId.startsWith(AccountUtils.SITE_CNANONYM);
    }

    public static boolean isEnanonym(String userId) {
        if(TextUtils.isEmpty(userId)) {
            return false;
        }

        return userId.startsWith(AccountUtils.SITE_ENANONYM);
    }

    public static boolean isCnAliChnUserId(String userId){
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        return userId.startsWith(SITE_CNALICNH);
    }

    public static boolean isEnAliIntUserId(String userId){
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        return userId.startsWith(SITE_ENALIINT);
    }

    public static  String getPrefixFromUserId(String userId){
        if(TextUtils.isEmpty(userId)){
            return null;
        }
        // The first eight characters are returned only when the id is longer than that, so
        // "cntaobaoabc" gives "cntaobao" while a bare "cntaobao" gives null; the prefix is not
        // checked against the known sites.
        return userId.length() > SITE_CNTAOBAO.length() ? userId.substring(0, SITE_CNTAOBAO.length()) : null;
    }

    /**
     * 用户昵称
     */
    public static String getShortNick(String userid){
        return getShortUserID(userid);
    }

    /**
     * 去掉帐号前缀
     */
    @Deprecated
    public static String getShortUserID(String userid){
        if (TextUtils.isEmpty(userid)) {
            return userid;
        }

        // An id made only of digits is treated as having no prefix and is returned whole.
        if (TextUtils.isDigitsOnly(userid)) {
            return userid;
        }
        if (userid.length() <= SITE_CNTAOBAO.length()) {
            return userid;
        }
        // Drops the first eight characters whatever they are, so "cnhhupanabc" gives "abc" and the
        // sub-account "cntaobaoa:b" gives "a:b".
        return userid.substring(SITE_CNTAOBAO.length());
    }


    public static String addCnhHupanPrefix(String userId){
        if(TextUtils.isEmpty(userId)){
            return userId;
        }
        return AccountUtils.SITE_CNHHUPAN + userId;
    }

    public static String addCnTaobaoPrefix(String userId){
        if(TextUtils.isEmpty(userId)){
            return userId;
        }
        return AccountUtils.SITE_CNTAOBAO + userId;
    }

    /**
     * True only when both ids are longer than eight characters and either share their first eight
     * characters or both start with cnhhupan or cntaobao, which count as one site. For example,
     * "cntaobaoabc" and "cnhhupanabc" pass, while "cntaobaoabc" and "cnalichnabc" do not.
     */
    private static boolean equalAccoutPrefix(String left, String right){
        boolean ret = false;
        if(TextUtils.isEmpty(left) || left.length() <= SITE_CNTAOBAO.length()){
            return ret;
        }
        if(TextUtils.isEmpty(right) || right.length() <= SITE_CNTAOBAO.length()){
            return ret;
        }
        String leftKeyPrefix = left.substring(0, SITE_CNTAOBAO.length());
        if(leftKeyPrefix.equals(right.substring(0, SITE_CNTAOBAO.length()))){
            return true;
        }
        if((isCnhHupanUserId(left) || isCnTaobaoUserId(left))
                && (isCnhHupanUserId(right) || isCnTaobaoUserId(right))){
            return true;
        }
        return ret;
    }


    /**
     * 判断两个帐号是否为同一帐号
     */
    public static boolean equalAccount(String left, String right){
        // This check rejects null, empty and short ids before getShortNick runs, so both short
        // forms below are non-null. Example: "cntaobaoabc" and "cnhhupanabc" both shorten to "abc"
        // and count as equal.
        if(!equalAccoutPrefix(left, right)){
            return false;
        }
        String leftShort = getShortNick(left);
        String rightShort = getShortNick(right);
        return leftShort.equals(rightShort);
    }

    /**
     * 获取主用户信息
     */
    public static String getMainAccountId(String userId){
        if(TextUtils.isEmpty(userId)){
            return userId;
        }
        // Splits on the first colon: "main:child" gives "main", and an id without a colon is its
        // own main id.
        int index = userId.indexOf(":");
        if(index == -1){
            return userId;
        }
        return userId.substring(0, index);
    }

    /**
     * True when the id has no colon; null and empty ids also count as main accounts.
     */
    public static boolean isMainAccountId(String userId){
        if(TextUtils.isEmpty(userId)){
            return true;
        }
        int index = userId.indexOf(":");
        if(index == -1){
            return true;
        }
        return false;
    }

    /**
     * 获取子用户信息
     */
    public static String getChildAccountId(String userId){
        if(TextUtils.isEmpty(userId)){
            return userId;
        }
        int index = userId.indexOf(":");
        if(index == -1){
            return userId;
        }
        // Everything after the first colon is kept, so "a:b:c" gives "b:c"; without a colon the
        // whole id is returned, as getMainAccountId does.
        return userId.substring(index + 1, userId.length());
    }


    public static boolean isTelOrMailAccount(String account){
        // The mail form is tried before the phone form, and each outcome is logged together with
        // the account string. A null account makes matcher throw NullPointerException.
        Matcher matcher = regex1.matcher(account);
        if(matcher.matches()){
            WxLog.d("accountcheck", account + " is mail account.");
            return true;
        }
        Matcher matcher2 = regex2.matcher(account);
        if(matcher2.matches()){
            WxLog.d("accountcheck", account + " is tel account.");
            return true;
        }
        WxLog.d("accountcheck", account + " is not tel or mail account.");
        return false;
    }

    public static String getPluginMsgID(String fromId) {
        String pid = "";
        // Returns the text after the cnsysmsg prefix, e.g. "cnsysmsgabc" gives "abc"; any other id
        // gives an empty string.
        if (fromId.startsWith(SITE_CNSYSMSG)) {
            pid = fromId.substring(SITE_CNSYSMSG.length());
        }
        return pid;
    }

    public static String getHupanPrefix(){
        return SITE_CNHHUPAN;
    }

    /**
     * Filled by isAliGroupAppId with one entry per app id it is asked about; nothing in this class
     * removes entries.
     */
    private static HashMap<Integer, Boolean> mAliGroupAppIdMap = new HashMap<Integer, Boolean>();

    /**
     * 根据appId获取到目标用户ID前缀
     */
    public static String getPrefixFromAppId(int appid){
        String prefix = "";
        // Only 31 and 32 map to other prefixes; 1, 2, 3, 7, 8 and every unlisted id fall through
        // to cntaobao, so the result is never empty.
        switch (appid) {
            case 1:
                prefix = SITE_CNTAOBAO;
                break;
            case 2:
                prefix = SITE_CNTAOBAO;
                break;
            case 3:
                prefix = SITE_CNTAOBAO;
                break;
            case 7:
                prefix = SITE_CNTAOBAO;
                break;
            case 8:
                prefix = SITE_CNTAOBAO;
                break;
            case 31:
                prefix = SITE_ENALIINT;
                break;
            case 32:
                prefix = SITE_CNALICNH;
                break;
            default:
                prefix = SITE_CNTAOBAO;
                break;
        }
        return prefix;
    }

    /**
     * 根据userid前缀判断是否为阿里集团帐号
     */
    public static boolean isAliGroupAccount(String userId){
        return isCnTaobaoUserId(userId) || isCnhHupanUserId(userId) || isCnAliChnUserId(userId) || isEnAliIntUserId(userId);
    }

    public static boolean isAliGroupAppId(int appId){
        // A cached value is returned directly; otherwise the app id's prefix is run through
        // isAliGroupAccount and the result is stored. Every prefix that getPrefixFromAppId can
        // return passes that check, so each app id ends up cached as true.
        if(mAliGroupAppIdMap.get(new Integer(appId)) != null){
            return mAliGroupAppIdMap.get(new Integer(appId));
        }
        String prefix = getPrefixFromAppId(appId);
        boolean isShow = isAliGroupAccount(prefix);
        mAliGroupAppIdMap.put(new Integer(appId), isShow);
        return isShow;
    }

    /**
     * 根据appId获取版本后缀
     */
    public static String getVersionSuffixFromAppId(int appid){
        String versionSuffix = "OPENIM";
        // Ids not listed, 7 included, keep the default "OPENIM"; 3 and 214128 both give "TB".
        switch (appid) {
            case 1:
                versionSuffix = "TMS";
                break;
            case 2:
                versionSuffix = "WW";
                break;
            case 3:
                versionSuffix = "TB";
                break;
            case 8:
                versionSuffix = "TM";
                break;
            case 31:
                versionSuffix = "ATM";
                break;
            case 32:
                versionSuffix = "MYT";
                break;
            case 35:
                versionSuffix = "SWP";
                break;
            case 36:
                versionSuffix = "CT";
                break;
            case 12:
                versionSuffix = "DGB";
                break;
            case 214128:
                versionSuffix = "TB";
                break;
            default:
        }
        return versionSuffix;
    }
    public static String getShortSnick(String userid){
        return getShortUserID(userid);
    }
    public static boolean isSubAccount(@NonNull String userId) {
        // Any colon marks a sub-account, so for a non-empty id this is the opposite of
        // isMainAccountId.
        return userId.contains(":");
    }
}
