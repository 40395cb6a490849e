package com.taobao.message.groupchat.component.groupjoin.grid;

/**
 * 列表Item事件类型
 */
public class ListItemEvent {

    /**
     * 普通item点击
     */
    public static final int ON_ITEM_CLICK_EVENT      =1;

    /**
     * 普通item长操作
     */
    public static final int ON_ITEM_LONG_CLICK_EVENT =2;

    /**
     * 手动刷新列表
     */
    public static final int ON_LIST_MANUAL_REFRESH   =3;

}
