/*
 * Pipeline node that runs a conversation list through ConversationSpecialSummaryImpl, built with
 * the current user id and nick, and emits the result to the subscriber.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.AbstractConversationViewMapConfigNode;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationSpecialSummaryImpl;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

public class ConversationSummaryDataNode extends AbstractConversationViewMapConfigNode<List<Conversation>, List<Conversation>> {

    private String mUserId;
    private String mUserNick;

    public ConversationSummaryDataNode(IdentifierSupport mIdentifierSupport, String userId, String userNick) {
        super(mIdentifierSupport);
        this.mUserId = userId;
        this.mUserNick = userNick;
    }

    @Override
    public void handle(List<Conversation> conversations, Map<String, Object> ext, final Subscriber<? super List<Conversation>> subscriber) {
        // A new summary handler is made on each call. When its handle returns false, the input
        // list is emitted unchanged and the stream completes; otherwise the callback below drives
        // the subscriber.
        ConversationSpecialSummaryImpl conversationSpecialSummaryImpl = new ConversationSpecialSummaryImpl(mUserId, mUserNick);
        if(!conversationSpecialSummaryImpl.handle(conversations, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                subscriber.onNext(data);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String code, String info, Object postData) {
                // An error from the summary step ends the stream with onCompleted, not an error,
                // so downstream sees a normal finish with no data unless onData already ran.
                subscriber.onCompleted();
            }
        })) {
            subscriber.onNext(conversations);
            subscriber.onCompleted();
        }
    }
}
