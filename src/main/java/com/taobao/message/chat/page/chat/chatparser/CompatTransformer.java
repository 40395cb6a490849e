/*
 * Adjusts a parsed context for older formats in two steps. For group conversations (entity type
 * "G") it forces targetType to "-1" on both the context and the conversation's target. Then, if
 * the conversation's bizType is still "-1" and a ccode exists, it runs LoadBizTypeTransformer and
 * copies the resolved numeric bizType back into the conversation as a string.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class CompatTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> chatContextN) {
        return chatContextN.doOnNext(chatIntentContext -> {
            Conversation conversation = chatIntentContext.conversation;
            if (conversation != null && conversation.getConversationIdentifier() != null
                    && "G".equals(conversation.getConversationIdentifier().getEntityType())) {
                chatIntentContext.targetType = "-1";
                if (conversation.getConversationIdentifier().getTarget() != null) {
                    chatIntentContext.conversation.getConversationIdentifier().getTarget().setTargetType("-1");
                }
            }
        }).flatMap(chatIntentContext -> {
            Conversation conversation = chatIntentContext.conversation;
            // unknown bizType: resolve it from the ccode
            if (conversation != null && conversation.getConversationIdentifier() != null
                    && TextUtils.equals(conversation.getConversationIdentifier().getBizType(), "-1")
                    && !TextUtils.isEmpty(chatIntentContext.ccode)) {
                // LoadBizTypeTransformer only calls the remote service when the context's own
                // bizType is -1; otherwise it passes the context through, and the conversation's
                // "-1" is replaced by the context's value (bizType 11 becomes "11"). A
                // ParserException from a failed lookup with no cached entry ends the parse with an
                // error.
                return Observable.just(chatIntentContext).compose(new LoadBizTypeTransformer()).doOnNext(resultContext -> {
                    resultContext.conversation.getConversationIdentifier().setBizType(resultContext.bizType + "");
                });
            }
            return Observable.just(chatIntentContext);
        });
    }
}
