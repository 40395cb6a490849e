/*
 * Drives the expression-package store screen by paging package lists through the GetExpressionPkgs
 * use case and handing each accepted page to the view. It keeps three pieces of state across
 * calls: a loading flag that blocks overlapping requests, a gmt-time cursor sent with each
 * request, and a hasMore flag the view can read. Clicks open the manager screen or a package's
 * detail screen, and onDestroy starts a roam sync for the account. The constructor rejects a null
 * handler, view or use case, registers itself with the view, and reads the account once from the
 * user context.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

public class ExpressionPkgsStorePresenter implements ExpressionPkgsContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;

    private final ExpressionPkgsContract.View mView;

    private final GetExpressionPkgs mGetExpressionPkgs;

    private final UserContext mUserContext;
    /**
     * Request code passed when the detail activity is started for a result; result() does nothing
     * with it.
     */
    private static final int REQ_CODE = 1000;

    /**
     * Null on the first request; after each accepted response it holds that response's gmtTime, so
     * the next request carries it as the paging cursor.
     */
    private String currentGmtTime;
    /**
     * Starts true and can only become false; nothing in this class sets it back to true.
     */
    private boolean hasMore = true;
    private Account account;
    /**
     * Cleared only in onSuccess, in onError and on the no-network path, so a request that reaches
     * none of these keeps later loads blocked.
     */
    private boolean loading = false;

    public ExpressionPkgsStorePresenter(UseCaseHandler useCaseHandler, ExpressionPkgsContract.View tasksView,
                                        GetExpressionPkgs getExpressionPkgs, UserContext userContext) {
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        mView = ActivityUtils.checkNotNull(tasksView, "mView cannot be null!");
        mGetExpressionPkgs = ActivityUtils.checkNotNull(getExpressionPkgs, "mGetExpressionPkgs cannot be null!");
        mView.setPresenter(this);
        mUserContext = userContext;
        // Read once here; its lid later decides which responses are accepted.
        account = mUserContext.getIMCore().getWxAccount();

    }

    @Override
    public void start() {
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void loadExpressionPkgs(boolean forceUpdate) {
        if (loading) {
            return;
        }
        loading = true;
        if (!SysUtil.checkNetAvailable()) {
            mView.showNoNetWork();
            loading = false;
            return;
        }
        GetExpressionPkgs.RequestValues requestValue = new GetExpressionPkgs.RequestValues(true);
        requestValue.setAccount(account);
        requestValue.setGmtTime(currentGmtTime);
        mUseCaseHandler.execute(mGetExpressionPkgs, requestValue, 1, new UseCase.UseCaseCallback<GetExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgs.ResponseValue response) {
                loading = false;
                ResponseLoadExpressionPkgs eventLoadExpressionPkgs = response.getEventLoadExpressionPkgs();
                // A response whose userId differs from the account lid is dropped: the cursor,
                // hasMore and the view stay unchanged, though loading was already cleared above.
                if (account.getLid().equals(eventLoadExpressionPkgs.userId)) {
                    currentGmtTime = eventLoadExpressionPkgs.gmtTime;
                    // Only a false value is copied, so one final page keeps hasMore false from
                    // then on.
                    if (!eventLoadExpressionPkgs.hasMore) {
                        hasMore = false;
                    }
                    mView.showExpressionPkgs(eventLoadExpressionPkgs);
                }
            }

            @Override
            public void onError(GetExpressionPkgs.ResponseValue response) {
                loading = false;
                mView.showLoadingExpressionPkgsError();
            }

            @Override
            public void onWaiting(GetExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onProgress(GetExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onCancel(GetExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onPaused(GetExpressionPkgs.ResponseValue response) {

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
    public void openExpressionDetails(Expression requestedExpression) {

    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void handlerTitleButtonClick() {
        // Returns early when IMClickManager reports the title button id as not clickable, so a
        // burst of taps opens at most one screen per accepted click.
        if (!IMClickManager.getInstance().isClickable700ms(com.alibaba.sdk.android.expression.R.id.title_button)) {
            return;
        }
        UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Manage");
        ActivityUtils.startExpressionPkgsManagerActivity(mView.getFragment().getContext(), mUserContext);
    }

    @Override
    public void onItemClick(long expressionPkgId) {
        // Gated on the same title button id as the title click, not on an item-specific id.
        if (!IMClickManager.getInstance().isClickable700ms(com.alibaba.sdk.android.expression.R.id.title_button)) {
            return;
        }
        // The detail screen is opened for result with REQ_CODE, the account lid and the clicked
        // package id.
        ActivityUtils.startExpressionPkgDetailActivityForResult(mView.getFragment().getActivity(),REQ_CODE,getAccount().getLid(),expressionPkgId,mUserContext);
    }

    @Override
    public void onDestroy() {
        RoamCenter.getInstance().syncRoamDir(account, false, false, "", null);
    }

}
