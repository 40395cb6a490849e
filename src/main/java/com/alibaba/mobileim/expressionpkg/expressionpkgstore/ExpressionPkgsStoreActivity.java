/*
 * Hosts the expression store screen: it inflates a container, attaches the store fragment to it
 * and builds the store presenter around that fragment, using use cases from Injection and the
 * current user context. It records the store page name in ActivityUtils.currentPage, which
 * onResume reports to UTWrapper on entering the page, and onDestroy reports leaving it.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.os.Bundle;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgPluginFactoryImpl;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.ut.UTWrapper;

public class ExpressionPkgsStoreActivity extends IMBaseActivity {

    private ExpressionPkgsStorePresenter mExpressionPkgsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expressionpkgs_container);

        // Set here because onResume reads it for page tracking.
        ActivityUtils.currentPage = "Expression_Shop";

        // Set up the view
        ExpressionPkgStoreFragment expressionPkgsFragment =
                (ExpressionPkgStoreFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A fragment already in the container, such as one the fragment manager restored after
        // recreation, is reused rather than added a second time.
        if (expressionPkgsFragment == null) {
            // Create the fragment
            expressionPkgsFragment = ExpressionPkgStoreFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), expressionPkgsFragment, R.id.contentFrame);
        }

        // Create the presenter
        mExpressionPkgsPresenter =
                new ExpressionPkgsStorePresenter(
                        Injection.provideUseCaseHandler(),
                        expressionPkgsFragment,
                        Injection.provideGetExpressionPkgs(getApplicationContext()),
                        mUserContext);

        // The time condition is never true at runtime
        if (IMChannel.getAppId() == 8 && System.currentTimeMillis() < 0) {
            new XExpressionPkgPluginFactoryImpl().createExpressionPkgKit();
        }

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
