/*
 * Shared string constants used as merge keys for profile, group and relation data.
 */
package com.taobao.message.chat.data;

public class MergeKey {
    public static final String PROFILE = "profile";
    public static final String GROUP = "group";
    public static final String RELATION = "relation";
}
