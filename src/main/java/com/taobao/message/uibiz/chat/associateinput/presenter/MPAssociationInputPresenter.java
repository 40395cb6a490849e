/*
 * Drives the association-input component between its view, model and state. The constructor
 * registers this presenter on the model so model callbacks return here. setProps then reads the
 * identifier, data-source type and target ID from the open context and passes the first two to the
 * model, which needs them to find its service. Keyword changes trigger remote requests, and each
 * success or failure replaces the component state with a new MPAssociationInputState.
 */
package com.taobao.message.uibiz.chat.associateinput.presenter;

import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputState;
import com.taobao.message.uibiz.chat.associateinput.model.IMPAssociationInputModel;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;
import com.taobao.message.uibiz.chat.associateinput.view.IMPAssociationInputView;

public class MPAssociationInputPresenter extends BaseReactPresenter<MPAssociationInputState>
        implements IMPAssociationInputPresenter {

    private final IMPAssociationInputView associateInputView;
    private final IMPAssociationInputModel associateInputModel;

    private String targetId;
    private boolean isFirstSearch = true;

    private String identifier;
    private String bizType;

    public MPAssociationInputPresenter(IMPAssociationInputView associateInputView,
            IMPAssociationInputModel associateInputModel) {
        this.associateInputView = associateInputView;
        this.associateInputModel = associateInputModel;
        this.associateInputModel.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void setState(MPAssociationInputState state) {
        super.setState(state);
    }

    public void setProps(OpenContext openContext) {
        identifier = openContext.getIdentifier();
        bizType = ChatConstants.getDataSourceType(openContext.getParam());
        // targetId is kept here and used by notifyKeywordsChanged, so keyword changes before
        // setProps request with a null target.
        targetId = openContext.getParam().getString("targetId");
        associateInputModel.setIdentifierType(bizType);
        associateInputModel.setIdentifier(identifier);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return super.handleEvent(event);
    }

    @Override
    public void requestDataRemote(String targetId, String keywords) {
        associateInputModel.requestDataRemote(targetId, keywords);
    }

    @Override
    public void requestDataFailed() {
        MPAssociationInputState state = new MPAssociationInputState();
        // The failure state carries only the status; keywords and the VO are not set.
        state.state = "fail";
        this.setState(state);
    }

    @Override
    public void requestDataSuccess(MPAssociationInput mpAssociationInput) {
        MPAssociationInputVO mpAssociationInputVO = associateInputModel.convertToVO(mpAssociationInput);
        MPAssociationInputState state = new MPAssociationInputState();
        state.state = "success";
        // Keywords are taken from the response, not from the text last passed to
        // notifyKeywordsChanged.
        state.keywords = mpAssociationInput.getKeyword();
        state.mpAssociationInputVO = mpAssociationInputVO;
        this.setState(state);
    }

    @Override
    public void notifyKeywordsChanged(String keywords) {
        // Empty input is ignored only until the first non-empty keyword; after that even empty
        // text is requested, e.g. "", "a", "" sends requests for "a" and then "".
        if (isFirstSearch && TextUtils.isEmpty(keywords)) {
            return;
        }
        isFirstSearch = false;
        requestDataRemote(targetId, keywords);
    }
}
