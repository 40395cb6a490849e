/*
 * Concrete conversation view-map chain node. For every list that the inherited execute delivers,
 * handle stores it in the ConversationCacheManager for this identifier and then passes it
 * downstream. When needCallbackFirst is set, the unmapped list is cached and emitted as well.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

public class ConversationViewMapConfigNode extends AbstractConversationViewMapConfigNode<List<Conversation>, List<Conversation>> {
    /**
     * Fixed at construction. When it is true, the subscriber gets the unmapped input first and the
     * mapped list after it.
     */
    private boolean needCallbackFirst;

    public ConversationViewMapConfigNode(IdentifierSupport support, boolean needCallbackFirst) {
        super(support);
        this.needCallbackFirst = needCallbackFirst;
    }

    @Override
    public void handle(List<Conversation> input, Map<String, Object> callContext, final Subscriber<? super List<Conversation>> subscriber) {
        execute(input, needCallbackFirst, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
               ConversationCacheManager.getInstance(identifierSupport.getIdentifier()).putConversations(data);
                subscriber.onNext(data);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String errCode, String errInfo, Object postData) {
                // The code, info and post data are joined with underscores into a single exception
                // message.
                subscriber.onError(new DataSDKRuntimeException(errCode+"_"+errInfo+"_"+postData));
            }
        });
    }

}
