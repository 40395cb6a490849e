package com.taobao.message.chat.component.composeinput.config;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/**
 * A business's say in the chat input's extension panel, put in GlobalContainer: items it adds (each
 * at a desired index) and the titles it keeps.
 */
public interface IBizChatInputProvider {

    /** The titles to keep, in the panel's order; null or empty keeps all. */
    @NonNull
    List<String> filterBizChatExtendPanelItemList(@NonNull List<String> itemList);

    /** The items this business adds to the panel of the given biz type (null: none). */
    @NonNull
    List<ChatInputData> provideBizChatExtendPanelItemList(int bizType);

    /** A panel item and the index it wants in the panel. */
    class ChatInputData {
        private final int desiredIndex;
        private final ChatInputItemVO data;

        public ChatInputData(int desiredIndex, ChatInputItemVO data) {
            this.desiredIndex = desiredIndex;
            this.data = data;
        }

        public int getDesiredIndex() {
            return desiredIndex;
        }

        public ChatInputItemVO getData() {
            return data;
        }
    }
}
