/*
 * Deletes group conversations from the conversation store given a target and a bizType. Each pair
 * becomes a ConversationIdentifier of type "G", which ConversationIdentifierCcodeMemCache for the
 * account and type resolves to a ccode, and the IConversationService taken from GlobalContainer
 * for the same account and type deletes it. The batch method gathers ccodes over the lookup's
 * callbacks and deletes them in one call when the lookup completes. Lookup errors and delete
 * results are ignored, and neither method tells its caller when deletion ends.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; both methods are static and return before the asynchronous lookup and delete
 * finish.
 */
public class GroupInvalidConversation {

    /**
     * invalid group conversation
     * @param targetAndBizType contains target and bizType
     */
    public static void invalidGroupConversation(
            final TargetAndBizType targetAndBizType, final String account, final String type) {
        // The lookup is asynchronous; the delete is issued from its onData, and nothing happens on
        // onError or onComplete.
        ConversationIdentifierCcodeMemCache.getInstance(account, type)
                .getCcode(
                        new ConversationIdentifier(
                                targetAndBizType.target, targetAndBizType.bizType, "G"),
                        new DataCallback<String>() {
                            @Override
                            public void onData(final String ccode) {
                                // An empty ccode means the identifier resolved to no conversation,
                                // so no delete is sent.
                                if (!StringUtils2.isEmpty(ccode)) {
                                    GlobalContainer.getInstance()
                                            .get(IConversationService.class, account, type)
                                            .deleteConversation(
                                                    Arrays.asList(new String[] {ccode}),
                                                    null,
                                                    new DataCallback<Map<String, Boolean>>() {
                                                        @Override
                                                        public void onData(Map<String, Boolean> data) {
                                                        }

                                                        @Override
                                                        public void onError(String code, String info, Object extra) {
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                        }
                                                    });
                                }
                            }

                            @Override
                            public void onError(String code, String info, Object extra) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * invalid group conversation batch
     */
    public static void invalidGroupConversationBatch(
            final List<TargetAndBizType> targetAndBizTypes, final String account, final String type) {
        // A null or empty list returns before any cache lookup.
        if (targetAndBizTypes == null || targetAndBizTypes.isEmpty()) {
            return;
        }
        List<ConversationIdentifier> conversationIdentifiers = new ArrayList<>();
        for (TargetAndBizType conversationIdentifier : targetAndBizTypes) {
            conversationIdentifiers.add(new ConversationIdentifier(conversationIdentifier.target,
                    conversationIdentifier.bizType, "G"));
        }
        ConversationIdentifierCcodeMemCache.getInstance(account, type)
                .getCcodes(conversationIdentifiers, new DataCallback<Map<ConversationIdentifier, String>>() {

                    // Held in the anonymous callback so ccodes accumulate across any number of
                    // onData deliveries and are read later in onComplete.
                    List<String> ccodeList = new ArrayList<>();

                    @Override
                    public void onData(final Map<ConversationIdentifier, String> data) {
                        if (data != null) {
                            // Every value of the map is added as it is, with no empty-string check
                            // like the single version's.
                            ccodeList.addAll(data.values());
                        }
                    }

                    @Override
                    public void onError(String code, String info, Object extra) {

                    }

                    @Override
                    public void onComplete() {
                        // Deletion happens only here, so an onError without a following onComplete
                        // deletes nothing, and an empty gathered list sends no delete.
                        if (ccodeList.size() > 0) {
                            GlobalContainer.getInstance().get(IConversationService.class, account, type).deleteConversation(ccodeList, null,
                                    new DataCallback<Map<String, Boolean>>() {
                                        @Override
                                        public void onData(Map<String, Boolean> data) {

                                        }

                                        @Override
                                        public void onError(String code, String info, Object extra) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * A bean contains target and bizType
     */
    public static class TargetAndBizType {
        /**
         * Public mutable fields read directly by both methods when building the "G" identifiers.
         */
        public Target target;
        public String bizType;

        public TargetAndBizType(Target target, String bizType) {
            this.target = target;
            this.bizType = bizType;
        }
    }
}
