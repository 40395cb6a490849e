/*
 * Declares how the package detail screen splits its work: the presenter loads a package's detail
 * for an account and a shop id and decides what the view shows, while the view switches between
 * list, hint and progress bar and lends its fragment and adapter.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.BasePresenter;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.BaseView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;

/**
 * The package detail screen: its view (the detail fragment) and presenter.
 */
public interface ExpressionPkgDetailContract {
    interface View extends BaseView<Presenter> {
        void refreshBanner(ExpressionPkg expressionPkg);

        void showExpressionPkgDetail(ResponseGetExpressionPkgDetail response);

        void showLoadingExpressionPkgDetailError();

        void showNoNetWork();

        void showNoExpressionPkgDetail();

        RecyclerView.Adapter getAdapter();

        void setLoadingIndicator(boolean active);

        void dismissProgressBar();

        void showProgressBar(int topMargin);

        void showRecycleView();

        void hideHintRelaView();

        void showHintRelaView();

        void hideRecycleView();

        /**
         * The adapter takes its activity from this to register its broadcast receiver.
         */
        Fragment getFragment();
    }

    interface Presenter extends BasePresenter {
        /**
         * The fragment passes the shop id from the "kspi" intent extra, which is 0 when the extra
         * is missing.
         */
        void getExpressionPkgDetail(Account account, long expressionPkgId);

        void result(int requestCode, int resultCode);

        /**
         * The image of the hint area, which the view reads while it builds its layout.
         */
        int getEmptyImageResId();

        Account getAccount();
    }
}
