/*
 * Builds and hosts the chat expression panel as a container component, wiring an ExpressionView,
 * an ExpressionModel and an ExpressionPresenter once in the constructor and returning them through
 * the get*Impl hooks. Before anything is built it may re-initialize the SDK for the business type.
 * On mount it reads bizType and conversation_code from the runtime params so that
 * ExpressionManager can update gif package properties. The ExpressionContract.IExpression calls
 * are forwarded to the presenter, view or model, each behind a null check, and incoming events
 * reach the presenter after the base class has handled them.
 */
package com.taobao.message.chat.component.expression;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionPresenter;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.model.ExpressionModel;
import com.taobao.message.chat.component.expression.presenter.ExpressionPresenter;
import com.taobao.message.chat.component.expression.view.ExpressionView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.init.ReInitHelper;
import com.taobao.message.launcher.init.SdkInitManager;

/**
 * Registered under NAME with preload set, so the container can create it ahead of use.
 */
@ExportComponent(name = ExpressionComponent.NAME, preload = true)
public class ExpressionComponent
    extends
    BaseComponent<Object, ExpressionContract.State, ExpressionView, AbExpressionPresenter, ExpressionModel>
    implements ExpressionContract.IExpression{

    public static final String ID = "DefaultExpressionComponent";
    public static final String NAME = "component.message.chat.expression";

    private static final String TAG = "ExpressionComponent";

    private ExpressionPresenter expressionPresenter;
    private ExpressionView expressionView;

    /**
     * Order matters: considerReInit runs before ExpressionManager is queried and before the model
     * and presenter exist, so any SDK re-init is attempted first. The gif style looked up for
     * itemId goes into the view; the presenter receives the model and view plus bizType, itemId,
     * the optional ext array and the context.
     */
    public ExpressionComponent(String bizType, String itemId, Context context, @Nullable String [] ext) {
        //如果未初始化，则需要先初始化
        considerReInit(bizType);
        int gifStyle = ExpressionManager.getInstance().getGifStyle(itemId);
        expressionView = new ExpressionView(context, gifStyle);
        expressionModel = new ExpressionModel(bizType, itemId);
        expressionPresenter = new ExpressionPresenter(expressionModel, expressionView, bizType, itemId, ext, context);
    }

    public ExpressionComponent(String bizType, String itemId,Context context) {
        // Delegates with ext set to null.
        this(bizType, itemId, context, null);
    }

    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);
        RuntimeContext context = getRuntimeContext();
        // Without a runtime context there are no params to read, so the gif package update is
        // skipped.
        if (context == null) {
            return;
        }
        // bizType falls back to -1 and conversation_code to null when the params lack them; the
        // same params map is passed as both lookup sources.
        int bizType = ValueUtil.getInteger(context.getParam(), context.getParam(), "bizType", -1);
        String conversationCode = ValueUtil.getString(context.getParam(), context.getParam(), "conversation_code", null);
        ExpressionManager.getInstance().considerUpdateGifPkgVOProps(bizType, conversationCode);
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        super.onReceive(notifyEvent);
        // Each event goes to the presenter after the base class has handled it.
        getPresenterImpl().onReceive(notifyEvent);
    }

    @Nullable
    @Override
    protected ExpressionView getViewImpl() {
        return expressionView;
    }

    @Nullable
    @Override
    protected AbExpressionPresenter getPresenterImpl() {
        return expressionPresenter;
    }

    /**
     * Assigned in the constructor and shared by getModelImpl and the presenter.
     */
    private ExpressionModel expressionModel;

    @Nullable
    @Override
    protected ExpressionModel getModelImpl() {
        return expressionModel;
    }


    @Override
    public void notifyUpdate() {
        AbExpressionPresenter presenter = getPresenterImpl();
        if (presenter != null) {
            presenter.notifyUpdate();
        }
    }

    @Override
    public void enableBar(boolean enable) {
        ExpressionView view = getViewImpl();
        if (view != null) {
            view.enableBar(enable);
        }
        AbExpressionPresenter presenter = getPresenterImpl();
        if (presenter != null) {
            // Called whatever the value of enable, so toggling the bar also always switches the
            // presenter to default expressions only.
            presenter.onlyDefaultExpression();
        }
    }

    @Override
    public void setGifSearchBtnVisibility(boolean show) {
        AbExpressionPresenter presenter = getPresenterImpl();
        if (presenter != null) {
            presenter.setGifSearchBtnVisibility(show);
        }
    }

    /**
     * Meant for the UI thread; the position goes straight to the view.
     */
    @UiThread
    @Override
    public void setCurrentBarItem(int position) {
        ExpressionView view = getViewImpl();
        if(view != null){
            view.setCurrentBarItem(position);
        }
    }

    @Override
    public int getExpressioPackageVOSize() {
        ExpressionModel expressionModel = getModelImpl();
        // Stays 0 when there is no model; otherwise it becomes the model's package count.
        int size = 0;
        if (expressionModel != null) {
            size = expressionModel.getExpressionPackageVOSize();
        }
        return size;
    }

    /**
     * SDK未初始化时重新初始化，配置降级时跳过
     */
    private void considerReInit(String bizType) {
        // Returns at once when the SDK already reports this bizType as initialized.
        if (SdkInitManager.getInstance().isInit(bizType)) {
            return;
        }
        String remoteKey = "downgradeExprReInit";
        // The config value defaults to "0"; only the exact string "1" skips re-init, and any other
        // value lets it run.
        String downgrade = ConfigCenterManager.getBusinessConfig(remoteKey, "0");
        if (TextUtils.equals("1", downgrade)) {
            //降级，不重新初始化
            return;
        }
        // Re-initializes with an empty second argument.
        ReInitHelper.reInit(bizType, "");
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // The version is fixed at 0.
        return 0;
    }
}
