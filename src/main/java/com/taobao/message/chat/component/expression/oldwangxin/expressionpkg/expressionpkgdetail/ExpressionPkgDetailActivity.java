/*
 * Starts the package detail screen: it reads the account from the intent and finishes at once when
 * there is none, marks the current page for ActivityUtils, puts the detail fragment into the
 * content container, and builds the presenter that ties that fragment to the package-detail use
 * case and the account.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * Hosts the detail of one store package (its shop id under "kspi", the account under
 * "EXTRA_USER_CONTEXT_KEY", as {@link ActivityUtils} starts it) and wires its presenter.
 */
public class ExpressionPkgDetailActivity extends FragmentActivity {
    private ExpressionPkgDetailPresenter mExpressionPkgDetailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_expression_common_container);
        Account account = (Account) getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
        if (account == null) {
            finish();
            return;
        }
        ActivityUtils.currentPage = "Expression_Detail";
        ExpressionPkgDetailFragment fragment =
                (ExpressionPkgDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // After the activity is recreated, the fragment manager still holds the earlier fragment
        // in the container, so a new one is added only when none is found; the presenter, though,
        // is built anew on every onCreate.
        if (fragment == null) {
            fragment = ExpressionPkgDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentContainer);
        }
        mExpressionPkgDetailPresenter = new ExpressionPkgDetailPresenter(Injection.provideUseCaseHandler(), fragment,
                Injection.provideGetExpressionPkgDetail(getApplicationContext()), account);
    }
}
