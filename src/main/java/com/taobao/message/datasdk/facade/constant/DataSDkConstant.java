/*
 * Groups string constants into three nested static holders: keys naming kinds of data, reasons
 * attached to sub-data changes, and reasons attached to main-data changes. Every value is a plain
 * String, so a mistyped literal elsewhere is not caught at compile time.
 */
package com.taobao.message.datasdk.facade.constant;

public class DataSDkConstant {

    /**
     * Data kind keys: group, group member, profile and relation.
     */
    public static class DataKey {

        public static final String GROUP_KEY = "group";
        public static final String GROUP_MEMBER_KEY = "groupMember";
        public static final String PROFILE_KEY = "profile";
        public static final String RELATION_KEY = "relation";
    }

    /**
     * Reasons for a change in auxiliary data, covering profile updates and group or group-member
     * add, update and delete.
     */
    public static class SubDataReason {
        public static final String PROFILE_UPDATE = "profileUpdate";
        public static final String GROUP_UPDATE = "groupUpdate";
        public static final String GROUP_DELETE = "groupDelete";
        public static final String GROUP_MEMBER_ADD = "groupMemberAdd";
        public static final String GROUP_MEMBER_UPDATE = "groupMemberUpdate";
        public static final String GROUP_MEMBER_DELETE = "groupMemberDelete";
        /**
         * Unlike the camelCase reasons around it, this value is snake_case, so it must be matched
         * by its exact literal.
         */
        public static final String LOAD_TIME_OUT_DISPATCH_DATA = "load_timeout_event_dispatch_data";
    }

    /**
     * Reasons for a change in the main data list: loading, reloading, cache add or remove, and
     * message send, update, read, arrive, revoke or delete.
     */
    public static class MainDataReason {

        public static final String LOAD = "load";
        public static final String LOAD_FROM_MIDDLE = "loadFromMiddle";
        public static final String RELOAD = "reload";
        public static final String ADD_CACHE_DATA = "addCacheData";
        public static final String MESSAGE_REVOKE = "messageRevoke";
        public static final String MESSAGE_SEND = "messageSend";
        public static final String MESSAGE_UPDATE = "messageUpdate";
        public static final String MESSAGE_READ_STATUS = "messageReadStatus";
        public static final String MESSAGE_ARRIVE = "messageArrive";
        public static final String REMOVE_CACHE_DATA = "removeCacheData";
        public static final String MESSAGE_DELETE = "messageDelete";
        public static final String MESSAGE_DELETE_BY_TAG = "messageDeleteByTag";
        public static final String MESSAGE_DELETE_BY_CONVERSATION = "messageDeleteByConversation";
    }
}
