/*
 * Hosts the expression-package detail screen. It reuses the detail fragment already in the content
 * container, or creates and adds one, and then builds the presenter from the injected use-case
 * handler, the detail use case and the user context, with the fragment as its view. Analytics page
 * entry is reported on resume and page exit on destroy.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.os.Bundle;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.ut.UTWrapper;

public class ExpressionPkgDetailActivity extends IMBaseActivity {

    private ExpressionPkgDetailPresenter mExpressionPkgDetailPresenter;

    // onCreate在onResume之前调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliwx_common_container);
        // currentPage is a shared static field, so it is set here, before onResume reads it for
        // UTWrapper.enterPage.
        ActivityUtils.currentPage = "Expression_Detail";

        // Fragment->Presenter
        ExpressionPkgDetailFragment expressionPkgStoreFragment =
                (ExpressionPkgDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none is found; otherwise the container would hold two.
        if (expressionPkgStoreFragment == null) {
            expressionPkgStoreFragment = ExpressionPkgDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    expressionPkgStoreFragment, R.id.contentContainer);
        }
        // A new presenter is built on every onCreate, including when the fragment was restored
        // rather than newly created.
        mExpressionPkgDetailPresenter = new ExpressionPkgDetailPresenter(
                Injection.provideUseCaseHandler(),
                expressionPkgStoreFragment, Injection.provideGetExpressionPkgDetail(getApplicationContext()), mUserContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTWrapper.enterPage(this, ActivityUtils.currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UTWrapper.leavePage(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
