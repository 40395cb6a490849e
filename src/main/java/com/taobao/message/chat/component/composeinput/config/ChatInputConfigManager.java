package com.taobao.message.chat.component.composeinput.config;

/**
 * Process-wide holder for the one ChatInputProvider in use; the last setter wins, and null clears
 * it.
 */
public class ChatInputConfigManager {

    private ChatInputProvider chatInputProvider;

    private ChatInputConfigManager() {
    }

    public static ChatInputConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    public ChatInputProvider getChatInputProvider() {
        return chatInputProvider;
    }

    /**
     * if you have custom chatinput and extend panel ,you need implement ChatInputProvider and set
     */
    public void setChatInputProvider(ChatInputProvider inputProvider) {
        chatInputProvider = inputProvider;
    }

    /**
     * Holder idiom: the instance is built lazily on first getInstance call, with the class loader
     * providing thread safety.
     */
    private static class SingletonHolder{
        private static ChatInputConfigManager instance = new ChatInputConfigManager();
    }
}
