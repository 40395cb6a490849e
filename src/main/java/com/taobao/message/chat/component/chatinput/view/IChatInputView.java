package com.taobao.message.chat.component.chatinput.view;

import android.text.Editable;
import android.view.View;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/** The chat input bar: its edit box, its tool icons (placed by position) and the panel below it. */
public interface IChatInputView extends ChatInputConfig.IConfigUpdater {

    /** Where a tool item of the input bar sits. */
    enum ChatInputPosition {
        LEFT, LEFTIN, RIGHTIN, RIGHT, EXT_LEFT, EXT_RIGHT, PANEL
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
