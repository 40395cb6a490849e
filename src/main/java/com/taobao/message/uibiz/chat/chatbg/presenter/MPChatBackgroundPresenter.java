/*
 * Connects a chat screen to the background model and publishes an MPChatBackgroundState for the
 * view to render. setProps reads the data source type, identifier and target from the OpenContext
 * and passes them to the model. start then triggers the model's lookup, which calls back into
 * requestDataSuccess or requestDataFailed. setChatSize stores the view size included in later
 * states and republishes any background already in memory.
 */
package com.taobao.message.uibiz.chat.chatbg.presenter;

import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundManager;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundState;
import com.taobao.message.uibiz.chat.chatbg.model.IMPChatBackgroundModel;
import com.taobao.message.uibiz.chat.chatbg.model.MPChatBackground;

/**
 * description:聊天背景界面表现
 */
public class MPChatBackgroundPresenter extends BaseReactPresenter<MPChatBackgroundState> implements IMPChatBackgroundPresenter {

    private IMPChatBackgroundModel chatBackgroundModel;

    private String identifierType;

    private String identifier;

    private String targetId;

    public MPChatBackgroundPresenter(IMPChatBackgroundModel chatBackgroundModel) {
        super();
        this.chatBackgroundModel = chatBackgroundModel;
        // The model calls back into this presenter, so the link is made at construction, before
        // start can run.
        this.chatBackgroundModel.setPresenter(this);
    }

    public void setProps(OpenContext openContext) {
        identifierType = ChatConstants.getDataSourceType(openContext.getParam());
        identifier = openContext.getIdentifier();
        // The target comes from the "targetNick" parameter; setProps has to run before start, or
        // targetId stays null.
        targetId = openContext.getParam().getString("targetNick");
        chatBackgroundModel.setIdentifierType(identifierType);
        chatBackgroundModel.setIdentifier(identifier);
    }

    @Override
    public void setState(MPChatBackgroundState state) {
        super.setState(state);
    }

    @Override
    public void start() {
        // With no target nothing is requested and no state is published.
        if(!TextUtils.isEmpty(targetId)){
            chatBackgroundModel.requestDataLocal(targetId);
        }
    }

    @Override
    public void requestDataSuccess(MPChatBackground mpChatBackground) {
        MPChatBackgroundState state = new MPChatBackgroundState();
        // Only the URL and size are set here; foreImageUrl and backgroundColor are filled in only
        // by setChatSize.
        state.backImageUrl = mpChatBackground.getBackImageUrl();
        state.chatHeight = chatHeight;
        state.chatWidth = chatWidth;
        setState(state);
    }

    @Override
    public void requestDataFailed() {
        MPChatBackgroundState state = new MPChatBackgroundState();
        // A failure publishes an empty URL and carries no size.
        state.backImageUrl = "";
        setState(state);
    }

    public void setChatSize(int chatWidth,int chatHeight){
        this.chatWidth = chatWidth;
        this.chatHeight = chatHeight;

        this.setProperty("mpChatHeight",chatHeight);
        this.setProperty("mpChatWidth",chatWidth);
        // Re-emits the memory-cached background with the new size, so a resize takes effect
        // without waiting for another request.
        MPChatBackground chatBackground = MPChatBackgroundManager.getInstance().getItem(targetId);
        if (chatBackground != null) {
            MPChatBackgroundState state = new MPChatBackgroundState();
            state.backImageUrl = chatBackground.getBackImageUrl();
            state.foreImageUrl = chatBackground.getForeImageUrl();
            state.backgroundColor = chatBackground.getBackgroundColor();
            state.chatHeight = chatHeight;
            state.chatWidth = chatWidth;
            setState(state);
        }
    }

    /**
     * Both sizes stay 0 until setChatSize runs, and states built earlier carry 0.
     */
    private int chatHeight;

    private int chatWidth;
}
