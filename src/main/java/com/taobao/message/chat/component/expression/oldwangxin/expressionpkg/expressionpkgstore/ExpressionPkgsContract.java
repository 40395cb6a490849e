/*
 * Declares the two sides of the store screen. View, implemented by the fragment, receives display
 * commands for spinner, list and error states. Presenter handles loading, paging, item clicks,
 * title-button actions and teardown.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.BasePresenter;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.BaseView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;

public interface ExpressionPkgsContract {
  interface View extends BaseView<Presenter> {
    void setLoadingIndicator(boolean active);
    void showProgressBar(int visibility);
    void dismissProgressBar();

    void showNoExpressionPkgs();

    void showLoadingExpressionPkgsError();
    void showNoNetWork();

    /**
     * Called for every page; the View decides between showing the first page and appending.
     */
    void showExpressionPkgs(ResponseLoadExpressionPkgs response);
    RecyclerView.Adapter getAdapter();
    public void onBackPressed();
    Fragment getFragment();

  }
  interface Presenter extends BasePresenter {
    /**
     * The fragment passes true for the first load, for retries and for scroll-triggered pages.
     */
    void loadExpressionPkgs(boolean isForceUpdate);
    void onItemClick(long expressionPkgId);
    void openExpressionDetails(@NonNull Expression requestedTask);
    public void handlerTitleButtonClick();
    /**
     * Checked by the fragment's scroll listener before it asks for another page.
     */
    boolean hasMore();
    void onDestroy();
    void result(int requestCode, int result);
    Account getAccount();
    /**
     * Supplies the image shown in the fragment's hint panel.
     */
    int getEmptyImageResId();
  }
}
