/*
 * Hosts the custom-expression management fragment in one container and forwards lifecycle and
 * input events to it. onCreate reuses a fragment already attached to the container, as happens
 * after recreation, or adds a new one. Page enter and leave are reported to a tracking provider on
 * resume and pause. When none is configured, a do-nothing provider is used, so those calls need no
 * null check. Activity results, pause and the back key are all passed to the fragment.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;

import java.util.Map;

public class CustomExpressionManageActivity extends FragmentActivity {

    CustomExpressionManageFragment mExpressionManageFragment;
    private UserTrackProvider userTrackProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alimp_expression_common_container);
        // Must run before onResume, which calls enterPage on this field.
        initUserTrackProvider();
        mExpressionManageFragment = (CustomExpressionManageFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);
        if (mExpressionManageFragment == null) {
            mExpressionManageFragment = CustomExpressionManageFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mExpressionManageFragment, R.id.contentContainer);
        }
    }

    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            // Every method is empty, so tracking calls are silently dropped when no provider is
            // configured.
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity pageActivity, String pageNameKey) {
                }

                @Override
                public void leavePage(Activity activity) {
                }

                @Override
                public void ctrlClick(String pageName, String ctrlId) {
                }

                @Override
                public void ctrlClick(String pageName, String ctrlId, Map<String, String> args) {
                }
            };
        }
    }

    @Override
    protected void onResume() {
        userTrackProvider.enterPage(this, "Expression_AddedPage");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes straight to the fragment whatever its request code, and the superclass
        // handler is not called.
        mExpressionManageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Leaving the page is reported before the fragment and the activity are paused.
        userTrackProvider.leavePage(this);
        mExpressionManageFragment.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Once a fragment exists, back presses go only to it and the activity does not finish
        // itself here.
        if (mExpressionManageFragment != null)
            mExpressionManageFragment.onBackPressed();
        else
            super.onBackPressed();
    }
}
