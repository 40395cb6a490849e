/*
 * Connects the input menu model to a reactive view state. setProps reads the target and source
 * from the open context and primes the model, and start asks the model for data. The model then
 * calls back requestSuccess or requestFailed, and each publishes a fresh MPInputMenuState.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuState;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.IMPInputMenuModel;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uibiz.chat.selfhelpmenu.util.InputMenuUtil;

public class MPInputMenuPresenter extends BaseReactPresenter<MPInputMenuState> implements IMPInputMenuPresenter {

    private IMPInputMenuModel mpInputMenuModel;
    private Context context;

    private String targetId;
    private String source;

    public MPInputMenuPresenter(IMPInputMenuModel mpInputMenuModel) {
        this.mpInputMenuModel = mpInputMenuModel;
        // Registers itself on the model so that model callbacks reach this presenter.
        this.mpInputMenuModel.setPresenter(this);
    }

    @Override
    public void setState(MPInputMenuState state) {
        super.setState(state);
    }

    public void setProps(OpenContext openContext) {
        context = openContext.getContext();
        // Identifier type and identifier reach the model before setQueryKey, whose background
        // preload builds the DAO helper from them.
        mpInputMenuModel.setIdentifierType(ChatConstants.getDataSourceType(openContext.getParam()));
        mpInputMenuModel.setIdentifier(openContext.getIdentifier());
        targetId = openContext.getParam().getString("targetId");
        source = openContext.getParam().getString("source");
        mpInputMenuModel.setQueryKey(InputMenuUtil.getQueryKey(targetId, source));
    }

    @Override
    public void start() {
        // Only a non-empty targetId triggers a load; without one nothing is requested, and debug
        // builds show a toast.
        if (!TextUtils.isEmpty(targetId)) {
            mpInputMenuModel.requestDataLocal(targetId, source);
        } else {
            if (Env.isDebug()) {
                Toast.makeText(context, "Hi 兄弟，BC聊天竟然没有targetNick！！！", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void requestSuccess(MPInputMenu mpInputMenu) {
        MPInputMenuState state = new MPInputMenuState();
        state.label = mpInputMenu.getLabel();
        state.mpInputMenuItems = mpInputMenu.getMenuItemList();
        setState(state);
    }

    @Override
    public void requestFailed() {
        // A state with a null label and null items makes the view hide the menu bar.
        MPInputMenuState state = new MPInputMenuState();
        state.label = null;
        state.mpInputMenuItems = null;
        setState(state);
    }

}
