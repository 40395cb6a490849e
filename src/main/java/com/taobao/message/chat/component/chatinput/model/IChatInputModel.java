package com.taobao.message.chat.component.chatinput.model;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;

import java.util.List;

/**
 * Description : 聊天bar model
 */

public interface IChatInputModel extends ChatInputConfig.IConfigUpdater {

    /**
     * 加载bar区域数据
     * @return bar 数据列表
     */
    List<ChatInputItemVO> loadInputData();

    /**
     * 加载pannel数据
     * @return pannel数据列表
     */
    List<ChatInputItemVO> loadPanelData();

    /**
     * 判断是否包含指定action的icon
     * @param actionName 指定action
     */
    boolean containsChatInputItem(String actionName);


    /**
     * Ignores null and any item whose actionName is already present.
     */
    void addChatInputItem(ChatInputItemVO item);


    /**
     * Returns the removed item, or null when none is registered under actionName.
     */
    ChatInputItemVO removeChatInputItem(String actionName);

}
