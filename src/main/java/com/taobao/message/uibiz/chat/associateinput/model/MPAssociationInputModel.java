/*
 * Bridges the presenter and the association-input service. Each request looks up the chat business
 * component in the global container by the identifier and data source the presenter supplied, and
 * asks its service for suggestions or config. Results come back on a DataCallback: a suggestion
 * result goes to presenter.requestDataSuccess, and an error from either call goes to
 * presenter.requestDataFailed. setPresenter must run before any callback fires.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.associateinput.presenter.IMPAssociationInputPresenter;
import com.taobao.message.uibiz.chat.associateinput.service.IAssociationInputService;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * 联想输入
 */
public class MPAssociationInputModel implements IMPAssociationInputModel {

    private static final String TAG = "MPAssociationInputModel";
    private String identifier;
    private String dataSource;
    private IMPAssociationInputPresenter presenter;
    /**
     * isFirst starts false and is only ever cleared, so the flag sent to the service as !isFirst
     * is true on each call.
     */
    private boolean isFirst = false;

    @Override
    public void setPresenter(IMPAssociationInputPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String identifierType) {
        this.dataSource = identifierType;
    }

    @Override
    public MPAssociationInputVO convertToVO(MPAssociationInput mpAssociationInput) {
        return new MPAssociationInputVO(mpAssociationInput.getAnalysis(),mpAssociationInput.getQuestionList(),
                mpAssociationInput.getServiceList(),mpAssociationInput.getUtTracks());
    }

    @Override
    public void requestDataRemote(String targetId, final String keywords) {
        // Taken before the service lookup, so the logged duration covers the lookup, the round
        // trip and callback dispatch.
        final long startTime = System.currentTimeMillis();

        IAssociationInputService associationInputService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, dataSource).
                getAssociationInputService();

        // When no service is registered the call returns silently, and the presenter gets neither
        // success nor failure, so its state stays unchanged.
        if (associationInputService != null) {
            associationInputService.requestAssociatingInput(targetId, keywords, !isFirst, null, new DataCallback<MPAssociationInput>() {
                @Override
                public void onData(MPAssociationInput mpAssociationInput) {
                    long endTime = System.currentTimeMillis();
                    // Logged at error level with the elapsed milliseconds, e.g. start 1000 and end
                    // 1250 give " useTime is 250".
                    MessageLog.e(TAG, " useTime is " + (endTime - startTime));
                    presenter.requestDataSuccess(mpAssociationInput);
                }

                @Override
                public void onError(String code, String info, Object extra) {
                    presenter.requestDataFailed();
                }

                @Override
                public void onComplete() {

                }
            });

            if (isFirst) {
                isFirst = false;
            }
        }
    }

    @Override
    public void requestConfig(String targetId) {
        IAssociationInputService associationInputService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, dataSource).
                getAssociationInputService();
        if (associationInputService != null) {
            associationInputService.requestAssociatingInputConfig(targetId, null, new DataCallback<MPAssociationInputConfig>() {
                @Override
                public void onData(MPAssociationInputConfig mpAssociationInputConfig) {

                }

                @Override
                public void onError(String code, String info, Object extra) {
                    // A failed config request reuses the data-failure path, so the presenter sets
                    // the same "fail" state as for a failed suggestion query.
                    presenter.requestDataFailed();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
