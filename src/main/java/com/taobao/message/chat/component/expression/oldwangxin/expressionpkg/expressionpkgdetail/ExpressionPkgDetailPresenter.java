/*
 * Presenter for the expression-package detail screen. getExpressionPkgDetail checks the network,
 * runs the GetExpressionPkgDetail use case through the UseCaseHandler, and sends the result to the
 * view. A loading flag, shared by the request method and its callbacks, drops repeat requests
 * while one is pending. The no-network, success and error paths each clear that flag.
 * showExpressionPkgDetail then moves the view from its hint state to the list and gives the
 * package and its item list to the detail adapter. It does this only when the response's userId
 * matches the account's lid.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;

public class ExpressionPkgDetailPresenter implements ExpressionPkgDetailContract.Presenter {
    private GetExpressionPkgDetail mGetExpressionPkgDetail;
    private UseCaseHandler mUseCaseHandler;
    /**
     * Account held from construction. showExpressionPkgDetail compares responses against this one,
     * while the request path uses the account passed on each call.
     */
    private Account account;

    private ExpressionPkgDetailContract.View mView;

    /**
     * Guards against overlapping requests. It is set before the network check and cleared in the
     * no-network branch and in onSuccess and onError.
     */
    private boolean loading = false;

    public ExpressionPkgDetailPresenter(UseCaseHandler useCaseHandler, ExpressionPkgDetailContract.View expressionPkgsView,
                                        GetExpressionPkgDetail getExpressionPkgDetail, Account account) {
        // A null handler, view or use case fails here at construction rather than at the first
        // request. The account is not checked.
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        mView = ActivityUtils.checkNotNull(expressionPkgsView, "mView cannot be null!");
        mGetExpressionPkgDetail = ActivityUtils.checkNotNull(getExpressionPkgDetail, "mGetExpressionPkgs cannot be null!");
        // The view receives its presenter here, so creating the presenter is what wires the two
        // together.
        mView.setPresenter(this);
        this.account = account;
    }

    @Override
    public void getExpressionPkgDetail(Account account, long expressionPkgId) {
        // A second call while a request is pending is ignored, not queued.
        if (loading)
            return;

        loading = true;
        // Without network the view shows its no-network state, and the flag is reset so a later
        // call can retry.
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            mView.showNoNetWork();
            loading = false;
            return;
        }

        // The use case takes the id as a string, e.g. 1024 becomes "1024".
        String expressionPkgIdString = String.valueOf(expressionPkgId);
        boolean forceUpdate = false;

        // The request never forces an update. The account and id go in through the constructor and
        // are set again on the request object below.
        GetExpressionPkgDetail.RequestValues requestValue = new GetExpressionPkgDetail.RequestValues(forceUpdate, account, expressionPkgIdString);
        requestValue.setAccount(account);
        requestValue.setExpressionPkgId(expressionPkgIdString);

        // Runs the use case with 1 as the third argument. Only onSuccess and onError act; the
        // progress, pause, cancel and waiting callbacks do nothing and leave loading unchanged.
        mUseCaseHandler.execute(mGetExpressionPkgDetail, requestValue, 1, new UseCase.UseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
                loading = false;
                ResponseGetExpressionPkgDetail expressionPkgDetail = response.getExpressionPkgDetail();
                // Results whose userId differs from the requesting account's lid are dropped. In
                // that case showExpressionPkgDetail is never reached, so the progress bar stays
                // up.
                if (!(account.getLid().equals(expressionPkgDetail.userId))) return;
                showExpressionPkgDetail(expressionPkgDetail);
            }

            @Override
            public void onError(GetExpressionPkgDetail.ResponseValue response) {
                loading = false;
                // On error, clearing the flag lets the user retry immediately.
                mView.showLoadingExpressionPkgDetailError();
            }

            @Override
            public void onProgress(GetExpressionPkgDetail.ResponseValue response) {

            }

            @Override
            public void onPaused(GetExpressionPkgDetail.ResponseValue response) {

            }

            @Override
            public void onCancel(GetExpressionPkgDetail.ResponseValue response) {

            }

            @Override
            public void onWaiting(GetExpressionPkgDetail.ResponseValue response) {

            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    private void doPrepare(ExpressionPkg aPackage) {
        // Casts the view's adapter, so the view must supply an ExpressionPkgDetailAdapter.
        ExpressionPkgDetailAdapter adapter = (ExpressionPkgDetailAdapter) mView.getAdapter();
        adapter.updateActionBtn();
    }

    public void showExpressionPkgDetail(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
        // Second user check, this time against the account the presenter holds. Returning here
        // skips the progress-bar dismissal below.
        if (!responseGetExpressionPkgDetail.userId.equals(account.getLid())) return;
        // A response with suc false shows the error state. Otherwise the list is shown, the hint
        // hidden, the banner refreshed, and the adapter given the package and its item list.
        if (!responseGetExpressionPkgDetail.suc) {
            mView.showLoadingExpressionPkgDetailError();
        } else {
            mView.showRecycleView();
            mView.hideHintRelaView();
            mView.refreshBanner(responseGetExpressionPkgDetail.expressionPkg);
            ((ExpressionPkgDetailAdapter) mView.getAdapter()).setData(responseGetExpressionPkgDetail.expressionPkg, responseGetExpressionPkgDetail.list);
        }

        // The progress bar is dismissed on both the success and the failure branch.
        mView.dismissProgressBar();
    }

    @Override
    public int getEmptyImageResId() {
        // The empty-state image comes from the customizer of the shared ExpressionPkgManager.
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getStoreActivityEmptyImageResId();
    }

    @Override
    public Account getAccount() {
        return null;
    }
}
