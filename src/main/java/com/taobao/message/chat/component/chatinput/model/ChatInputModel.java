/*
 * Keeps the chat-input items in two lists, input bar and panel, chosen by each item's position,
 * plus a map keyed by actionName. addChatInputItem and removeChatInputItem update the map and the
 * matching list together, and the map rejects duplicate actions. updateConfig discards everything
 * and rebuilds all three from the config's item list. The load methods return read-only views of
 * the live lists, so later changes show through them.
 */
package com.taobao.message.chat.component.chatinput.model;

import android.support.annotation.UiThread;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.kit.tools.event.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatInputModel implements IChatInputModel {

    private static final String TAG = "ChatInputModel";

    private ChatInputConfig.IConfigUpdater updater;

    private List<ChatInputItemVO> inputToolArray = new ArrayList<>();
    private List<ChatInputItemVO> panelToolArray = new ArrayList<>();
    private Map<String, ChatInputItemVO> chatInputItemMap = new HashMap<>();

    private EventListener listener;

    @Override
    public List<ChatInputItemVO> loadInputData() {
        // Collections.unmodifiableList wraps the live list without copying it, so callers see
        // later adds and removes but cannot change the list themselves.
        return Collections.unmodifiableList(inputToolArray);
    }

    @Override
    public List<ChatInputItemVO> loadPanelData() {
        return Collections.unmodifiableList(panelToolArray);
    }

    @Override
    @UiThread
    public boolean containsChatInputItem(String actionName) {
        return chatInputItemMap.containsKey(actionName);
    }

    @Override
    public void addChatInputItem(ChatInputItemVO item) {
        if (item == null) {
            return;
        }
        // A second item with an existing actionName is ignored, so the first one registered stays.
        if (containsChatInputItem(item.actionName)) {
            return;
        }

        chatInputItemMap.put(item.actionName, item);
        if (item.position == IChatInputView.ChatInputPosition.PANEL) {
            panelToolArray.add(item);
        }else {
            inputToolArray.add(item);
        }
    }

    @Override
    public ChatInputItemVO removeChatInputItem(String actionName) {
        // The map decides whether the item exists; its stored position then picks which list to
        // remove it from.
        ChatInputItemVO item = chatInputItemMap.remove(actionName);
        if (item == null) {
            return null;
        }
        if (item.position == IChatInputView.ChatInputPosition.PANEL) {
            // List.remove(Object) uses ChatInputItemVO.equals, so it removes the first entry with
            // the same actionName.
            panelToolArray.remove(item);
        }else {
            inputToolArray.remove(item);
        }
        return item;
    }

    @Override
    public void updateConfig(ChatInputConfig config) {
        // Clears the lists and the map, so only the config's actionNames stay registered.
        inputToolArray.clear();
        panelToolArray.clear();
        chatInputItemMap.clear();
        // Only getInputToolArray is read; panel entries come from that same list and are
        // recognised by their PANEL position.
        List<ChatInputItemVO> configList = config.getInputToolArray();
        if (configList != null) {
            for (int i = 0; i < configList.size(); i++) {
                ChatInputItemVO item = configList.get(i);
                // Null entries in the config are skipped.
                if (item != null) {
                    // Items from the config are listed and put in the map, so
                    // containsChatInputItem and removeChatInputItem see them.
                    chatInputItemMap.put(item.actionName, item);
                    if (item.position == IChatInputView.ChatInputPosition.PANEL) {
                        panelToolArray.add(item);
                    }else {
                        inputToolArray.add(item);
                    }
                }
            }
        }
    }

}
