/*
 * Conversation open point that keeps the base reminder handling but takes the
 * use-local-conversation flag from the registered env-params provider, where the base class always
 * answers true.
 */
package com.taobao.message.launcher.init.dependency;

import com.taobao.message.kit.ConfigManager;

public class NewBConversationOpenPointImpl extends NewBaseConversationOpenPoint {
    public NewBConversationOpenPointImpl(String identifier, String source) {
        super(identifier, source);
    }

    @Override
    public boolean useLocalConversation() {
        return ConfigManager.getInstance().getEnvParamsProvider().useLocalConversation();
    }
}
