/*
 * Type strings that mark merged and original data objects as either a folder or a conversation.
 */
package com.taobao.message.chat.dojo;

public class Constants {


    public static final String KEY_MERGE_FOLDER = "folder";//合并数据对象type
    public static final String KEY_MERGE_CONV = "conversation";//合并数据对象type

    /**
     * These original-object type values are the same strings as the merge keys above.
     */
    public static final String ORIGINAL_OBJECT_TYPE_CONV = "conversation";
    public static final String ORIGINAL_OBJECT_TYPE_FOLDER = "folder";

}
