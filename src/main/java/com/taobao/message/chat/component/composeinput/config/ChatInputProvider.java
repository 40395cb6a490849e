/*
 * Supplies the chat input bar items and the extend-panel items, either directly or through a
 * listener that gets both lists in one onLoad call.
 */
package com.taobao.message.chat.component.composeinput.config;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

public interface ChatInputProvider {

    List<ChatInputItemVO> getChatInputItemList();

    List<ChatInputItemVO> getChatExtendPanelItemList();

    void getChatInputItemList(IChatInputProviderListener listener);

    interface IChatInputProviderListener{
        void onLoad(List<ChatInputItemVO> list, List<ChatInputItemVO> panelList);
    }
}
