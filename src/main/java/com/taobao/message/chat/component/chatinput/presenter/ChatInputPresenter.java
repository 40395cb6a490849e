package com.taobao.message.chat.component.chatinput.presenter;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.model.IChatInputModel;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * Keeps the chat input bar's tool items (the model) and their views in step: an item added or
 * removed, or a new config, goes to the model first and then to the view.
 */
public class ChatInputPresenter extends BaseReactPresenter<BaseState> implements ChatInputConfig.IConfigUpdater {

    private final IChatInputView mView;
    private final IChatInputModel mModel;

    public ChatInputPresenter(IChatInputView view, IChatInputModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void start() {
    }

    /** An item whose action name is already there is dropped, as the model drops it. */
    public void addChatInputItem(ChatInputItemVO vo) {
        if (vo == null || mModel.containsChatInputItem(vo.actionName)) {
            return;
        }
        mModel.addChatInputItem(vo);
        mView.notifyDataSetAdd(vo);
    }

    public ChatInputItemVO removeChatInputItem(String actionName) {
        ChatInputItemVO item = mModel.removeChatInputItem(actionName);
        if (item != null) {
            mView.notifyDataSetRemove(actionName);
        }
        return item;
    }

    /** The model holds the config already; the view takes its bar and panel items and is rebuilt. */
    @Override
    public void updateConfig(ChatInputConfig config) {
        mView.setData(mModel.loadInputData(), mModel.loadPanelData());
        mView.notifyDataSetChanged();
    }
}
