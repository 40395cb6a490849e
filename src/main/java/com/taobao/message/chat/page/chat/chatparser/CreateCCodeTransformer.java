/*
 * Fills in a missing ccode for contexts whose dataSourceType is "im_cc". For non-group
 * conversations the ccode is derived from the conversation code, and for group conversations
 * (entity type "G") from the target's id. It assumes conversation and its identifier are already
 * set by an earlier parse node.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

public class CreateCCodeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> chatContextN) {
        return chatContextN.doOnNext(new Consumer<ChatIntentContext>() {
            @Override
            public void accept(ChatIntentContext chatIntentContext) throws Exception {
                // The target is read before the check below, so every context reaching this step
                // must carry a conversation with an identifier.
                Target target = chatIntentContext.conversation.getConversationIdentifier().getTarget();
                if(TextUtils.isEmpty(chatIntentContext.ccode) && "im_cc".equals(chatIntentContext.dataSourceType)){
                    // Any exception from the conversion is only printed and ccode stays empty. As
                    // a result, CompatTransformer later skips its bizType lookup for this context.
                    try {
                        if(!"G".equals(chatIntentContext.conversation.getConversationIdentifier().getEntityType())){
                            chatIntentContext.ccode = AmpUtil.new2OldPrivateCcode(chatIntentContext.conversation.getConversationCode());
                        }else {
                            chatIntentContext.ccode = AmpUtil.getOldGroupCcodeFromGroupId(target.getTargetId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
