package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.functions.Consumer;

/**
 * Takes the page's parameters from the loaded conversation, so that the page opens the chat that
 * was found: its target, entity type and (when it is a number) biz type.
 */
public class UpdateParamsFromConversationConsumer implements Consumer<ChatIntentContext> {

    @Override
    public void accept(ChatIntentContext context) throws Exception {
        ConversationIdentifier identifier = context.conversation == null ? null : context.conversation.getConversationIdentifier();
        if (identifier == null) {
            return;
        }
        Target target = identifier.getTarget();
        if (target != null) {
            context.targetId = target.getTargetId();
            context.targetType = target.getTargetType();
        }
        if (identifier.getEntityType() != null) {
            context.entityType = identifier.getEntityType();
        }
        try {
            context.bizType = Integer.parseInt(identifier.getBizType());
        } catch (NumberFormatException ignored) {
            // "-1" or no biz type: CompatTransformer resolves it from the ccode
        }
    }
}
