/*
 * Holds the list of input tool items for a chat input area; callers add, remove and read items on
 * that one list, and IConfigUpdater hands a component a whole new configuration.
 */
package com.taobao.message.chat.component.chatinput;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 传入参数工具封装类
 */
public class ChatInputConfig {
    /**
     * 输入区域VO
     */
    public List<ChatInputItemVO> inputToolArray = new ArrayList<>();

    public ChatInputConfig() {
    }

    public ChatInputConfig(List<ChatInputItemVO> inputToolArray) {
        // Keeps the caller's list itself, not a copy, so later add and remove calls change that
        // list too.
        this.inputToolArray = inputToolArray;
    }

    public void addChatInputTool(ChatInputItemVO item) {
        inputToolArray.add(item);
    }

    public void removeChatInputTool(ChatInputItemVO item) {
        inputToolArray.remove(item);
    }

    public List<ChatInputItemVO> getInputToolArray() {
        return inputToolArray;
    }


    public interface IConfigUpdater {

        /**
         * 更新配置
         * @param configData
         */
        void updateConfig(ChatInputConfig configData);

    }
}
