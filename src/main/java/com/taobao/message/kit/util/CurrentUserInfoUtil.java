/*
 * Holds the conversation the user has currently entered in process-wide static fields: identity,
 * user, data source, target and activity class. Callers invoke enter when a conversation opens and
 * exit when it closes. Between exit and the next enter, getInfo returns null; otherwise it returns
 * a copy of the fields as an Info. The enter, exit, getInfo and isAvailable methods synchronize on
 * the class, so a snapshot never mixes values from two enter calls. A separate UT business type
 * can override bizType until exit clears it.
 */
package com.taobao.message.kit.util;

public class CurrentUserInfoUtil {

    private static final String TAG = "CurrentUserInfoUtil";

    /**
     * Snapshot of the current conversation returned by getInfo; its public fields hold the static
     * values as they were at the moment of the call.
     */
    public static class Info {
        public String identify = "";
        public String userId = "";
        public String dataSource = "";
        public String entityType = "";
        public int bizType = -1;
        public Class<?> activityClass = null;
        public String targetId = "";
        public String targetType = "";
        public String targetNick = "";
        public String conversationCode = "";

        public Info(String identify, String userId, String dataSource, String entityType, int bizType, String targetId, String targetType, String targetNick, Class<?> activityClass, String conversationCode) {
            this.identify = identify;
            this.userId = userId;
            this.dataSource = dataSource;
            this.entityType = entityType;
            this.bizType = bizType;
            this.targetId = targetId;
            this.targetType = targetType;
            this.targetNick = targetNick;
            this.activityClass = activityClass;
            this.conversationCode = conversationCode;
        }

        /**
         * Leaves conversationCode at its empty default.
         */
        public Info(String identify, String userId, String dataSource, String entityType, int bizType, String targetId, String targetType, String targetNick, Class<?> activityClass) {
            this.identify = identify;
            this.userId = userId;
            this.dataSource = dataSource;
            this.entityType = entityType;
            this.bizType = bizType;
            this.targetId = targetId;
            this.targetType = targetType;
            this.targetNick = targetNick;
            this.activityClass = activityClass;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "identify='" + identify + '\'' +
                    ", userId='" + userId + '\'' +
                    ", dataSource='" + dataSource + '\'' +
                    ", entityType='" + entityType + '\'' +
                    ", bizType=" + bizType +
                    ", activityClass=" + activityClass +
                    ", targetId='" + targetId + '\'' +
                    ", targetType='" + targetType + '\'' +
                    ", targetNick='" + targetNick + '\'' +
                    '}';
        }
    }

    private static String identify = "";
    private static String userId = "";
    private static String dataSource = "";
    private static String entityType = "";
    private static Class<?> activityClass = null;
    private static int bizType = -1;
    /**
     * -1 means no override is set, and getUTBizType then falls back to bizType.
     */
    private static int utBizType = -1;
    private static String targetId = "";
    private static String targetType = "";
    private static String targetNick = "";
    /**
     * Unlike the other strings it starts as null, so getInfo can return a null conversationCode
     * until an enter overload that sets it has run.
     */
    private static String conversationCode;
    /**
     * True only between an enter and the following exit; getInfo checks it.
     */
    private static boolean available = false;

    public static void setUTBizType(int type) {
        utBizType = type;
    }

    public static int getUTBizType() {
        // Example: after an enter with bizType 2, this returns 2. After setUTBizType(5) it returns
        // 5, and exit clears the override so it returns 2 again.
        if (utBizType == -1) {
            return bizType;
        }
        return utBizType;
    }

    /**
     * Only the override and the availability flag are reset; the other fields keep their values
     * until the next enter overwrites them.
     */
    public static synchronized void exit() {
        utBizType = -1;
        available = false;
        MessageLog.i(TAG, "exit targetId=" + targetId + " targetType=" + targetType);
    }

    /**
     * Each enter overload writes a different set of fields. This one sets conversationCode but not
     * targetNick, the next sets neither, and the third sets targetNick but not conversationCode. A
     * field that an overload skips keeps whatever an earlier enter stored.
     */
    public static synchronized void enter(String identifier, String user, String dataSource, String entityType, int bizType, String targetId, String targetType, Class<?> activityClass, String conversationCode) {
        identify = identifier;
        userId = user;
        CurrentUserInfoUtil.dataSource = dataSource;
        CurrentUserInfoUtil.entityType = entityType;
        CurrentUserInfoUtil.bizType = bizType;
        CurrentUserInfoUtil.targetId = targetId;
        CurrentUserInfoUtil.targetType = targetType;
        CurrentUserInfoUtil.activityClass = activityClass;
        available = true;
        CurrentUserInfoUtil.conversationCode = conversationCode;
        MessageLog.i(TAG, "enter targetId=" + targetId + " targetType=" + targetType);
    }

    public static synchronized void enter(String identifier, String user, String dataSource, String entityType, int bizType, String targetId, String targetType, Class<?> activityClass) {
        identify = identifier;
        userId = user;
        CurrentUserInfoUtil.dataSource = dataSource;
        CurrentUserInfoUtil.entityType = entityType;
        CurrentUserInfoUtil.bizType = bizType;
        CurrentUserInfoUtil.targetId = targetId;
        CurrentUserInfoUtil.targetType = targetType;
        CurrentUserInfoUtil.activityClass = activityClass;
        available = true;
        MessageLog.i(TAG, "enter targetId=" + targetId + " targetType=" + targetType);
    }

    public static synchronized void enter(String identifier, String user, String dataSource, String entityType, int bizType, String targetId, String targetType, String targetNick, Class<?> activityClass) {
        identify = identifier;
        userId = user;
        CurrentUserInfoUtil.dataSource = dataSource;
        CurrentUserInfoUtil.entityType = entityType;
        CurrentUserInfoUtil.bizType = bizType;
        CurrentUserInfoUtil.targetId = targetId;
        CurrentUserInfoUtil.targetType = targetType;
        CurrentUserInfoUtil.activityClass = activityClass;
        available = true;
        CurrentUserInfoUtil.targetNick = targetNick;
        MessageLog.i(TAG, "enter targetId=" + targetId + " targetType=" + targetType);
    }

    /**
     * Builds a fresh Info on each call, so callers can keep or change it without touching the
     * shared state.
     */
    public static synchronized Info getInfo() {
        if (!available) {
            return null;
        } else {
            return new Info(identify, userId, dataSource, entityType, bizType, targetId, targetType, targetNick, activityClass, conversationCode);
        }
    }

    public static synchronized boolean isAvailable()
    {
        return available;
    }
}
