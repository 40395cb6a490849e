// Stand-in for the outside message SDK's chat init options (com.taobao.message.chat.facade.ChatInitConfigInfo):
// whether the chat keeps message categories.
package com.taobao.message.chat.facade;

public class ChatInitConfigInfo {

    private final boolean enableCategory;

    private ChatInitConfigInfo(boolean enableCategory) {
        this.enableCategory = enableCategory;
    }

    public boolean isEnableCategory() {
        return enableCategory;
    }

    public static class Builder {
        private boolean enableCategory;

        public Builder enableCategory(boolean enableCategory) {
            this.enableCategory = enableCategory;
            return this;
        }

        public ChatInitConfigInfo build() {
            return new ChatInitConfigInfo(enableCategory);
        }
    }
}
