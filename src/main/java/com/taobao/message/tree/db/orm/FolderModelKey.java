/*
 * Holds the string keys of five folder fields as constants, with no logic.
 */
package com.taobao.message.tree.db.orm;

/**
 * 字段key
 */
public class FolderModelKey {
    public static final String ID = "id";
    public static final String FOLDER_ID = "folderId";
    public static final String DATA = "data";
    public static final String CREATE_TIME = "createTime";
    public static final String MODIFY_TIME = "modifyTime";

}
