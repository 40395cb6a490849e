/*
 * Common contract for chat-input tool views: each one holds a ChatInputItemVO, a selected flag, an
 * action name and a refresh hook.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

public interface IToolView {
    String getActionName();
    void setSelect(boolean select);
    boolean getSelect();
    ChatInputItemVO getChatInputItem();
    public void setChatInputItem(ChatInputItemVO item);
    public void refresh();
}
