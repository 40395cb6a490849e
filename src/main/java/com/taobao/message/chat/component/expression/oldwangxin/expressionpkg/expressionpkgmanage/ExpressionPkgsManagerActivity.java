/*
 * Hosts the expression package management screen. onCreate sets up a page tracker, inflates a
 * container layout and attaches the management fragment, unless the fragment manager already holds
 * one in that container. Back presses go to the fragment instead of the default handling. onResume
 * and onPause report entering and leaving the "Expression_Shop" page.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;

import java.util.Map;

public class ExpressionPkgsManagerActivity extends FragmentActivity {

    private ExpressionPkgsManagerFragment expressionPkgsManagerFragment;

    private UserTrackProvider userTrackProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume, which calls userTrackProvider unconditionally.
        initUserTrackProvider();
        setContentView(R.layout.alimp_expression_common_container);

        expressionPkgsManagerFragment = (ExpressionPkgsManagerFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // contentContainer, so a new one is created only when none is found; this avoids stacking
        // a second fragment.
        if (expressionPkgsManagerFragment == null) {
            expressionPkgsManagerFragment = ExpressionPkgsManagerFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), expressionPkgsManagerFragment, R.id.contentContainer);
        }
    }

    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if(userTrackProvider == null) {
            // The no-op tracker means onResume and onPause never need a null check, even when
            // ConfigManager supplies no provider.
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String pageName, String eventName) {

                }

                @Override
                public void ctrlClick(String pageName, String eventName, Map<String, String> properties) {

                }
            };
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the fragment decides what back means; its
        // onBackPressed sets RESULT_OK and finishes this activity.
        if (expressionPkgsManagerFragment != null){
            expressionPkgsManagerFragment.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userTrackProvider.enterPage(this, "Expression_Shop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        userTrackProvider.leavePage(this);
    }
}
