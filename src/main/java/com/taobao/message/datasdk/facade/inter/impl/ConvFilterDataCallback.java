/*
 * Wraps a conversation-list callback and drops each conversation whose order time is not after the
 * clear time that TimeFilterStore holds for this identifier and the conversation's channel type.
 * The remaining conversations go on in a new list, while completion and errors are forwarded
 * unchanged.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.utils.TimeFilterStore;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConvFilterDataCallback implements DataCallback<List<Conversation>> {
    private static final String TAG = "ConvFilterDataCallback";

    private final String identifier;
    private final DataCallback<List<Conversation>> callback;

    public ConvFilterDataCallback(String identifier, DataCallback<List<Conversation>> callback) {
        this.identifier = identifier;
        this.callback = callback;
    }

    @Override
    public void onData(List<Conversation> data) {
        List<Conversation> dataList = new ArrayList<>();
        for (Conversation conversation : data) {
            // Strictly greater keeps only newer conversations: with a clear time of 1000, order
            // time 1000 is dropped and 1001 is kept. data must be non-null, or the loop throws.
            if (conversation.getOrderTime() > TimeFilterStore.getClearTime(identifier, conversation.getChannelType())) {
                dataList.add(conversation);
            }
        }
        if (dataList.size() != data.size()) {
            // Logs the kept count, then the received count, only when at least one conversation
            // was filtered out.
            MessageLog.e(TAG, "Conversation|skip|conv|" + dataList.size() + "|" + data.size());
        }
        if (callback != null) {
            callback.onData(dataList);
        }
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onError(String code, String info, Object data) {
        if (callback != null) {
            callback.onError(code, info, data);
        }
    }
}
