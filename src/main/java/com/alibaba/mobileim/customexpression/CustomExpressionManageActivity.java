/*
 * Hosts the custom expression management fragment in a shared container layout and passes activity
 * results and pause events on to it. When the fragment is already attached, such as after the
 * activity is recreated, the existing instance is reused rather than a second one being added.
 */
package com.alibaba.mobileim.customexpression;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.sdk.android.expression.R;

/**
 * 自定义表情管理 Activity
 */
public class CustomExpressionManageActivity extends IMBaseActivity {
    /**
     * Set once in onCreate. The result and pause callbacks dereference it, so they depend on
     * onCreate having run.
     */
    CustomExpressionManageFragment mExpressionManageFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliwx_common_container);

        mExpressionManageFragment =
                (CustomExpressionManageFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // findFragmentById returns the fragment restored with the activity. Adding only when it is
        // null keeps a single fragment in the container.
        if (mExpressionManageFragment == null) {
            // Create the fragment
            mExpressionManageFragment = CustomExpressionManageFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), mExpressionManageFragment, R.id.contentContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment starts the gallery picker through its activity, so the picked images arrive
        // here first and must be handed to the fragment.
        mExpressionManageFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onPause() {
        // The fragment saves the sorted expression order before the activity's own pause handling
        // runs.
        mExpressionManageFragment.onPause();
        super.onPause();
    }
}
