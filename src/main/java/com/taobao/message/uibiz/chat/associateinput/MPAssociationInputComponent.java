/*
 * Wires the association-input view, presenter and model together and forwards keyword changes from
 * the chat input to the presenter. Each part is created lazily and cached in its field. The
 * presenter is built from the cached view and model, so all three share one set of instances.
 * componentWillMount must run before keyword notifications take effect, because the config switch
 * is read there.
 */
package com.taobao.message.uibiz.chat.associateinput;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputModel;
import com.taobao.message.uibiz.chat.associateinput.presenter.MPAssociationInputPresenter;
import com.taobao.message.uibiz.chat.associateinput.view.DxAssociationInputView;

/**
 * 智能联想
 */
public class MPAssociationInputComponent
    extends BaseComponent<Object, MPAssociationInputState, DxAssociationInputView,
    MPAssociationInputPresenter, MPAssociationInputModel> {
    public static final String NAME = "MPAssociationInputComponent";
    public static final String TAG = "MPAssociationInputComponent";

    private MPAssociationInputModel mpAssociationInputModel;
    private MPAssociationInputPresenter mpAssociationInputPresenter;
    private DxAssociationInputView mpAssociationInputView;

    /**
     * Starts as true, so keyword notifications that arrive before componentWillMount are dropped.
     */
    private boolean isClose = true;

    @Override public void componentWillMount(Object data) {
        super.componentWillMount(data);
        getPresenterImpl().setProps(getRuntimeContext());

        // A missing config falls back to "0", which leaves the feature on; only the exact value
        // "1" turns it off.
        String status = ConfigCenterManager.getBusinessConfig("associationInputSwitch", "0");
        //配置为 1 时关闭智能联想功能
        isClose = TextUtils.equals(status, "1");

    }

    @Override
    protected DxAssociationInputView getViewImpl() {
        if (null == mpAssociationInputView) {
            mpAssociationInputView = new DxAssociationInputView(getRuntimeContext());
        }
        return mpAssociationInputView;
    }

    @Override public MPAssociationInputPresenter getPresenterImpl() {
        if (null == mpAssociationInputPresenter) {
            // Calling getViewImpl and getModelImpl here makes the presenter use the same view and
            // model instances that the getters return later.
            mpAssociationInputPresenter = new MPAssociationInputPresenter(getViewImpl(), getModelImpl());
        }
        return mpAssociationInputPresenter;
    }

    @Override
    protected MPAssociationInputModel getModelImpl() {
        if (mpAssociationInputModel == null) {
            mpAssociationInputModel = new MPAssociationInputModel();

        }
        return mpAssociationInputModel;
    }

    /**
     * 同步 输入框状态及话术数据更新
     *
     * @param keywords 输入框内容
     */
    public void notifyKeywordsChanged(String keywords) {
        // When the config switch closed the feature, the presenter never sees the keywords, so no
        // suggestions are requested.
        if(isClose){
            return;
        }
        getPresenterImpl().notifyKeywordsChanged(keywords);
    }

    @Override public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    public void hide(){
        // Only hides the root view; the presenter and model keep their state.
        getUIView().setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
