/*
 * String keys for the event types a data provider reports to its listener. ListDataProvider sends
 * EVENT_TYPE_DATA_UPDATE through Event.obtain after notifyDataSetChanged has updated items in
 * place. Each value is a distinct string, so a listener can tell event types apart by string
 * equality. The Chinese Javadoc on each constant gives its meaning.
 */
package com.taobao.message.kit.dataprovider;

/**
 * Provider事件常量
 *
 */
public class DPEventConstants {
    /**
     * 事件类型 添加消息
     */
    public static final String EVENT_TYPE_MESSAGE_ADD = "event_type_message_add";

    /**
     * 事件类型 更新消息列表-替换sdk的全量更新
     */
    public static final String EVENT_TYPE_DATA_UPDATE = "event_type_data_update";

    /**
     * 事件类型 强制刷新
     */
    public static final String EVENT_TYPE_DATA_FORCE_REFRESH = "event_type_data_force_refresh";

    /**
     * 事件类型 删除消息
     */
    public static final String EVENT_TYPE_MESSAGE_DELETE = "event_type_message_delete";


    /**
     * 事件类型，列表进行滑动
     */
    public static final String EVENT_TYPE_MESSAGE_LOAD = "event_type_message_load";


    public static final String EVENT_TYPE_MESSAGE_LOAD_ALL_FINISH = "event_type_message_load_all_finish";

    /**
     * 事件类型，本地消息拉取还缺少一部分消息
     */
    public static final String EVENT_TYPE_MESSAGE_ADD_LOADING = "event_type_message_add_loading";

    /**
     * 事件类型，初始化消息游标的时候，本地消息和服务端获取的消息未衔接上
     */
    public static final String EVENT_TYPE_MESSAGE_CURSOR_LOST_MESSAGE = "event_type_lost_init_message_cursor";

    /**
     * 事件类型 会话删除
     */

    public static final String EVENT_TYPE_CONVERSATION_DELETE = "event_type_conversation_delete";
}
