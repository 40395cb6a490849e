/*
 * Process-wide singleton, created through a holder class, that gives callers one entry point for
 * two providers. It forwards an audio media provider to ConfigManager and a chat input provider to
 * ChatInputConfigManager. It also owns the flag for appending a schema to URLs, which starts true
 * until it is changed.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import com.taobao.message.chat.component.composeinput.config.ChatInputConfigManager;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.provider.AudioMediaProvider;

/**
 * 此类暂时说明，如果需要替换语音能力，需要实现AudioMediaProvider
 */
public class ChatConfigManager {

    private boolean appendSchemaForUrl = true;

    private ChatConfigManager() {
    }

    public static ChatConfigManager getInstance() {
        return ChatConfigManagerHolder.instance;
    }

    /**
     * if you have custom mediainput ,you need implement AudioMediaProvider and set
     */
    public void setAudioMediaProvider(AudioMediaProvider audioMediaProvider) {
        ConfigManager.getInstance().setAudioMediaProvider(audioMediaProvider);
    }

    /**
     * if you have custom chatinput and extend panel ,you need implement ChatInputProvider and set
     */
    public void setChatInputProvider(ChatInputProvider inputProvider) {
        // Passing null clears the shared provider, which DynamicInputFeature does when its last
        // registration is removed.
        ChatInputConfigManager.getInstance().setChatInputProvider(inputProvider);
    }


    private static class ChatConfigManagerHolder{
        static ChatConfigManager instance = new ChatConfigManager();
    }

    public boolean shouldAppendSchemaForUrl() {
        return appendSchemaForUrl;
    }

    public void setShouldAppendSchemaForUrl(boolean shouldAppendSchemaForUrl) {
        this.appendSchemaForUrl = shouldAppendSchemaForUrl;
    }
}
