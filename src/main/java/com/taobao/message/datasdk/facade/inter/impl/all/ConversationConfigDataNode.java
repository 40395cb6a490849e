/*
 * Passes a conversation list through a special-summary handler built from the stored user id and
 * nick, and forwards the outcome to a chain subscriber. When the handler returns true, data and
 * completion reach the subscriber only through its callback. When it returns false, the node emits
 * the unchanged list itself and then completes.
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

public class ConversationConfigDataNode extends AbstractConversationViewMapConfigNode<List<Conversation>, List<Conversation>> {

    private String mUserId;
    private String mUserNick;

    public ConversationConfigDataNode(IdentifierSupport identifierSupport, String userId, String nick) {
        super(identifierSupport);
        mUserId = userId;
        mUserNick = nick;
    }

    @Override
    public void handle(final List<Conversation> conversationList, Map<String, Object> extInfo, final Subscriber<? super List<Conversation>> subscriber) {
        // A new handler is built on every call, so no handler state carries over from one handle
        // call to the next.
        ConversationSpecialSummaryImpl conversationSpecialSummaryProvider = new ConversationSpecialSummaryImpl(mUserId,mUserNick);
         boolean result = conversationSpecialSummaryProvider.handle(conversationList, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                subscriber.onNext(data);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String errCode, String errMsg, Object context) {
                // An error is passed to the subscriber as plain completion, with no onNext from
                // this path.
                subscriber.onCompleted();
            }
        });
        // When the handler returns false, the original list is emitted unchanged and the stream is
        // completed here.
        if(!result){//通用的查询显示
            subscriber.onNext(conversationList);
            subscriber.onCompleted();
        }

    }
}
