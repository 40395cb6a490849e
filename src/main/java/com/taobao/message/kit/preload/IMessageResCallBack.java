/*
 * Receives processed message resources: a loosely typed extra map, the conversation they belong to
 * and its message list. Four string key constants are declared beside the callback.
 */
package com.taobao.message.kit.preload;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

public interface IMessageResCallBack {
    public static final String ISPRELOAD = "isPreload";
    public static final String TASKID = "taskId";
    public static final String DATASOURCE = "dataSource";
    public static final String HASCURSOR = "hasCursor";
    void onMessageResResult(Map<String, Object> extra,Conversation conversation,List<Message> list);
}
