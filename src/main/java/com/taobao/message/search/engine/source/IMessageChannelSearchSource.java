/*
 * Abstraction over a channel message search: an implementation runs the given rule and reports
 * converted MessageFts lists through the callback.
 */
package com.taobao.message.search.engine.source;

import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.List;

public interface IMessageChannelSearchSource {
    void searchMessage(SearchMessageRule messageParam, DataCallback<List<MessageFts>> messageDataCallback);
}
