/*
 * Hosts the store screen and wires it together. onCreate loads the container layout and reads an
 * Account from the intent, closing at once if none was passed. It then reuses or adds the list
 * fragment in contentFrame and builds a presenter from the injected handler, the fragment, the
 * package source and that account. Page enter and leave events go to the tracking provider on
 * resume and pause. Back presses are delegated to the fragment.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;

import java.util.Map;

public class ExpressionPkgsStoreActivity extends FragmentActivity {
  private ExpressionPkgsStorePresenter mExpressionPkgsPresenter;
  private ExpressionPkgStoreFragment expressionPkgStoreFragment;
  private Account account;
  private UserTrackProvider userTrackProvider;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alimp_expressionpkgs_container);
    initUserTrackProvider();
    // Without an Account the screen cannot work, so it finishes and returns before any fragment or
    // presenter is created.
    account = (Account) getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
    if(account == null){
      finish();
      return;
    }
    ActivityUtils.currentPage = "Expression_Shop";
    // After a recreation the FragmentManager restores the earlier fragment, so a new one is added
    // only when none is found, which avoids two stacked fragments.
    expressionPkgStoreFragment =
        (ExpressionPkgStoreFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    if (null == expressionPkgStoreFragment) {
      expressionPkgStoreFragment = ExpressionPkgStoreFragment.newInstance();
      ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), expressionPkgStoreFragment,
          R.id.contentFrame);
    }
    // The presenter is rebuilt on every onCreate, including recreations, and receives the reused
    // fragment.
    mExpressionPkgsPresenter =
        new ExpressionPkgsStorePresenter(Injection.provideUseCaseHandler(), expressionPkgStoreFragment,
            Injection.provideGetExpressionPkgs(getApplicationContext()),account);
  }

  private void initUserTrackProvider() {
    userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
    // A no-op provider keeps the enterPage and leavePage calls below free of null checks.
    if (userTrackProvider == null) {
      userTrackProvider = new UserTrackProvider() {
        @Override
        public void enterPage(Activity activity, String name) {

        }

        @Override
        public void leavePage(Activity acti) {

        }

        @Override
        public void ctrlClick(String controlName, String arg) {

        }

        @Override
        public void ctrlClick(String controlName, String arg, Map<String, String> args) {

        }
      };
    }
  }

  @Override
  public void onBackPressed() {
    // super is not called, so the fragment's finish, which sets RESULT_OK, is the only exit path
    // here.
    if (expressionPkgStoreFragment != null)
      expressionPkgStoreFragment.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with leavePage in onPause, so each visible period is reported once.
    userTrackProvider.enterPage(this,"Expression_Shop");
  }

  @Override
  protected void onPause() {
    super.onPause();
    userTrackProvider.leavePage(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
