package com.taobao.message.chat.component.chatinput.view;

import android.text.Editable;
import android.view.View;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/** The chat input bar: its edit box, its tool icons (placed by position) and the panel below it. */
public interface IChatInputView extends ChatInputConfig.IConfigUpdater {

    /**
     * Where a tool item of the input bar sits, with the number the input configs give it
     * ("position": 0 voice on the left, 1 emoji inside right, 2 plus on the right, 3 the panel,
     * 5 the goods button above the bar). No config gives LEFTIN or EXT_LEFT a number: they have none.
     */
    enum ChatInputPosition {
        LEFT(0), LEFTIN(-1), RIGHTIN(1), RIGHT(2), EXT_LEFT(-1), EXT_RIGHT(5), PANEL(3);

        private final int code;

        ChatInputPosition(int code) {
            this.code = code;
        }

        /** The position of a config's number; an unknown number sits on the left. */
        public static ChatInputPosition valueOf(int code) {
            for (ChatInputPosition position : values()) {
                if (position.code == code) {
                    return position;
                }
            }
            return LEFT;
        }
    }

    void setData(List<ChatInputItemVO> input, List<ChatInputItemVO> panel);

    CharSequence getInputText();

    Editable getInputEditableText();

    void setInputText(CharSequence charSequence);

    void setInputText(CharSequence charSequence, boolean initTxt);

    void setInputTextHint(CharSequence charSequence);

    void cleanInputText();

    void deleteInputChar();

    int getInputSelectionStart();

    void replaceContent(View newContent);

    View getEditInput();

    void replaceEditInput(View newContent);

    void coverEditInput(View newContent);

    void notifyDataSetChanged();

    void notifyDataSetAdd(ChatInputItemVO vo);

    void notifyDataSetRemove(String actionName);

    void showContent();

    void showSoftInput();

    boolean hideContentAndSoftInput();

    void showExtendPanel();

    void cleanSelect(View excludeView);

    void hideInputPanel();

    boolean isExpanding();

    View getViewByPosition(ChatInputPosition position);
}
