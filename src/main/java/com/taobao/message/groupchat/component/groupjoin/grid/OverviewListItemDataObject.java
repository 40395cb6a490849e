/*
 * One grid cell, either an operation button or a normal item, told apart by type; operation
 * buttons are matched by content.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

/**
 * Overview列表item数据类
 */

public class OverviewListItemDataObject {

    public static final int TYPE_OPERATION_ITEM = 1;
    public static final int TYPE_NORMAL_ITEM    = 2;

    public int type;
    public String content;
    public String description;
    public String headUrl;
    public String id;
    public boolean isValid = true;
}
