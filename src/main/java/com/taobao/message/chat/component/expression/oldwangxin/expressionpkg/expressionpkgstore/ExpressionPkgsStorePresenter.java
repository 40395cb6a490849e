/*
 * Loads the expression package store for one account and drives the store view and its navigation.
 * loadExpressionPkgs runs GetExpressionPkgs through the UseCaseHandler, with a loading flag that
 * lets only one request be in flight. Each accepted response carries a gmtTime, which is sent with
 * the next request, and its hasMore flag can end further loading. The constructor registers this
 * presenter on the view. Title-button and item taps are throttled and open the manager screen or
 * the detail screen.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.IMClickManager;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;

public class ExpressionPkgsStorePresenter implements ExpressionPkgsContract.Presenter {


    private Account account;
    private static final int REQ_CODE = 1000;
    private final UseCaseHandler mUseCaseHandler;
    private final ExpressionPkgsContract.View mView;
    private final GetExpressionPkgs mGetExpressionPkgs;
    private String currentGmtTime;
    /**
     * Starts true and can only be set false, so once a response reports no more items, hasMore
     * stays false for the life of this presenter.
     */
    private boolean hasMore = true;
    /**
     * True from the moment a request is issued until onSuccess or onError runs.
     */
    private boolean loading = false;

    public ExpressionPkgsStorePresenter(UseCaseHandler usecaseHandler, ExpressionPkgsContract.View view, GetExpressionPkgs getExpressionPkgs, Account account) {
        mUseCaseHandler = ActivityUtils.checkNotNull(usecaseHandler,
                "usecaseHandler cannot be null");
        mView = ActivityUtils.checkNotNull(view, "mView cannot be null!");
        mGetExpressionPkgs = ActivityUtils.checkNotNull(getExpressionPkgs, "mGetExpressionPkgs cannot be null!");
        mView.setPresenter(this);
        this.account = account;
    }
    @Override
    public void start() {
    }

    @Override
    public void loadExpressionPkgs(boolean withherEmpty){
        // A call made while a request is outstanding is dropped, not queued.
        if(loading){
            return;
        }
        loading = true;
        // With no network, loading is cleared again so that a later call can retry.
        if(!NetworkUtil.isNetworkAvailable(Env.getApplication())){
            mView.showNoNetWork();
            loading = false;
            return;
        }
        final GetExpressionPkgs.RequestValues requestValues = new GetExpressionPkgs.RequestValues(true);
        requestValues.setAccount(account);
        // Null on the first call, then the gmtTime of the most recently accepted response.
        requestValues.setGmtTime(currentGmtTime);
        mUseCaseHandler.execute(mGetExpressionPkgs, requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgs.ResponseValue>() {
            @Override
            public void onProgress(GetExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onWaiting(GetExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onPaused(GetExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onCancel(GetExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onSuccess(GetExpressionPkgs.ResponseValue response) {
                // Cleared before the account check, so a response that is discarded still frees
                // the next load.
                loading = false;
                ResponseLoadExpressionPkgs responseValue = response.getEventLoadExpressionPkgs();
                // Responses for a userId other than the current account's lid are discarded
                // without updating gmtTime, hasMore or the view.
                if(!account.getLid().equals(responseValue.userId)){
                    return;
                }
                currentGmtTime = responseValue.gmtTime;
                if(!responseValue.hasMore) {
                    hasMore = false;
                }
                mView.showExpressionPkgs(responseValue);
            }

            @Override
            public void onError(GetExpressionPkgs.ResponseValue response) {
                // An error leaves currentGmtTime and hasMore unchanged, so the next call repeats
                // the same request.
                loading = false;
                mView.showLoadingExpressionPkgsError();
            }
        });
    }

    @Override
    public int getEmptyImageResId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getStoreActivityEmptyImageResId();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    private void gotoExpressionPkgManager(){
        ActivityUtils.startExpressionPkgsManagerActivity(mView.getFragment().getContext(),
                account
        );
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void openExpressionDetails(Expression expression) {

    }

    @Override
    public void handlerTitleButtonClick() {
        // Repeated taps within the throttle window of isClickable700ms are ignored.
        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
            return;
        }
        gotoExpressionPkgManager();
    }

    @Override
    public void onItemClick(long shopId) {
        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
            return;
        }
        // Started for result with REQ_CODE; result() here is empty, so the returned result is not
        // acted on in this class.
        ActivityUtils.startExpressionPkgDetailActivityForResult(mView.getFragment().getActivity(),
                REQ_CODE,
                getAccount().getLid(),
                shopId, account);
    }

    @Override
    public void onDestroy() {
        // On teardown, asks RoamCenter to check the roam directory for this account.
        RoamCenter.getInstance().lazyCheckRoamDir(account);
    }
}
