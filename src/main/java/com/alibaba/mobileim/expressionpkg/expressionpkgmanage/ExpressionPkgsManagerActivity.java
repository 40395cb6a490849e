/*
 * Hosts the package management fragment in a shared container layout. It adds a new fragment only
 * when the container is empty, so a recreated activity keeps the fragment that the fragment
 * manager restored.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.os.Bundle;

import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.sdk.android.expression.R;

public class ExpressionPkgsManagerActivity extends IMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliwx_common_container);
        ExpressionPkgsManagerFragment expressionPkgsManagerFragment =
            (ExpressionPkgsManagerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);

        // After a configuration change the restored fragment is found here, which prevents a
        // second copy from being added.
        if (expressionPkgsManagerFragment == null) {
            expressionPkgsManagerFragment = ExpressionPkgsManagerFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                expressionPkgsManagerFragment, R.id.contentContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
