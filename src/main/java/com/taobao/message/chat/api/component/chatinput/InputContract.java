/*
 * Declares the chat input component's calls and its props. Interface lists what other components
 * call, IInput joins it with IComponentized typed by Props, and Props carries the settings the
 * host hands in. Tools are added and removed as ChatInputItemVO by item id, the text and its
 * selection are read and set, and views can be swapped into the input.
 */
package com.taobao.message.chat.api.component.chatinput;

import android.text.Editable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

/** The chat input component's contract (component.message.chat.input): what its users call and its props. */
public class InputContract {

    public interface Interface {
        void addChatInputTool(ChatInputItemVO vo);

        boolean containsChatInputItem(String itemId);

        /**
         * Takes the same item id that containsChatInputItem checks and gives back a
         * ChatInputItemVO.
         */
        ChatInputItemVO removeChatInputTool(String itemId);

        CharSequence getInputText();

        Editable getInputEditableText();

        void setSelection(int index);

        int getInputSelectionStart();

        void deleteInputChar();

        void setInputText(CharSequence text);

        /**
         * The one-argument setInputText carries no focus flag; this overload lets the caller pass
         * one.
         */
        void setInputText(CharSequence text, boolean focus);

        void setInputTextHint(CharSequence text);

        void cleanInputText();

        void replaceContent(View parentView);

        void replaceEditInput(View editInput);

        View getEditInput();

        void coverEditInput(View child);

        void showSoftInput();

        void showContent();

        boolean hideContentAndSoftInput();

        void showExtendPanel();

        void cleanSelect(View parentView);

        void requestFocus(boolean showKeyboard);

        void hideInputPanel();

        /**
         * Both loaders give ChatInputItemVO lists, the same type that addChatInputTool takes.
         */
        List<ChatInputItemVO> loadInputData();

        List<ChatInputItemVO> loadPanelData();

        boolean isExpanding();

        /**
         * Positions are named by the ChatInputPosition type of IChatInputView.
         */
        View getViewByPosition(IChatInputView.ChatInputPosition position);

        void updateConfig(ChatInputConfig configData);

        void enableSoftKeyBoardForSendMsg(boolean isEnable);
    }

    /**
     * Because IComponentized is typed with Props, the component's props are this class's Props.
     */
    public interface IInput extends Interface, IComponentized<Props> {
    }

    /**
     * A plain holder of the input's settings; each field keeps its Java default (null, false or 0)
     * until it is set.
     */
    public static class Props {
        private String ccode;
        private String initText;
        private JSONObject itemsConfig;
        private boolean enablePanel;
        private int bizType;
        private String entityType;
        /**
         * The chat's target, as the message SDK wrapper models it.
         */
        private Target target;

        public String getCcode() {
            return ccode;
        }

        public void setCcode(String ccode) {
            this.ccode = ccode;
        }

        public String getInitText() {
            return initText;
        }

        public void setInitText(String initText) {
            this.initText = initText;
        }

        public JSONObject getItemsConfig() {
            return itemsConfig;
        }

        public boolean isEnablePanel() {
            return enablePanel;
        }

        public void setEnablePanel(boolean enablePanel) {
            this.enablePanel = enablePanel;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }
}
