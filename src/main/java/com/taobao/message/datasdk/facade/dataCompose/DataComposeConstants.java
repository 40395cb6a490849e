package com.taobao.message.datasdk.facade.dataCompose;

/**
 * 事件类型的全局变量名
 */

public interface DataComposeConstants {
    /******************************Conversation Event type start******************************/
    //会话模块事件类型
    int EVENT_TYPE_CONV_CREATE = 0; //新增会话事件
    /**
     * These values overlap the message event types below, so a type number only has meaning
     * together with the channel that posted it.
     */
    int EVENT_TYPE_CONV_DELETE = 1; //删除会话事件
    int EVENT_TYPE_CONV_UPDATE = 2; //更新会话事件
    int EVENT_TYPE_CONV_ALL_READED = 3; //全量已读事件
    int EVENT_TYPE_CONV_ALL_DELETE = 4; //全量删除事件
    int EVENT_TYPE_CONV_INPUT_STATUS_CHANGE = 5; // 输入状态 事件
    int EVENT_TYPE_CONV_REFRESH = 6; //会话刷新事件
    /******************************Conversation Event type end******************************/


    /************************** Message Event type start*****************************/
    //消息模块事件类型
    int EVENT_TYPE_MSG_UPDATE = 0;          //消息更新事件
    /**
     * These start again at 0, the same numbers as the conversation types, so conversation and
     * message types can't be told apart by their value.
     */
    int EVENT_TYPE_MSG_ARRIVE = 1;          //新消息到达事件
    int EVENT_TYPE_MSG_SEND = 2;            //消息发送事件
    int EVENT_TYPE_MSG_DELETE = 3;          //消息删除事件
    int EVENT_TYPE_MSG_REVOKE = 4;          //消息撤回事件
    int EVENT_TYPE_MSG_READ_STATUS = 5;     //消息已读未读状态事件
    int EVENT_TYPE_MSG_DELETE_BY_CONV = 6;  //会话删除事件-消息删除
    int EVENT_TYPE_MSG_DELETE_BY_TAG = 7;   //删除消息事件-消息删除
    /************************Message Event type end***************************/

}
