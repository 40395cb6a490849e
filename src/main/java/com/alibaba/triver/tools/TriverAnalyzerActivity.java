/*
 * Full-screen host screen for the analyzer. It hides the action bar and pads its container from
 * the top by the status-bar height, so content starts below the status bar. It then adds a
 * TroubleFinderFragment into that container.
 */
package com.alibaba.triver.tools;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;

public class TriverAnalyzerActivity extends AppCompatActivity {
    private RelativeLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_activity_triver_analyzer);
        StatusBarUtils.changeStyle(this, true);
        getSupportActionBar().hide();
        mContainer = findViewById(R.id.container);
        // Below KitKat no padding is added and the height stays zero.
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height += CommonUtils.getStatusBarHeight(this);
            String notch = CommonUtils.get("ro.miui.notch");
            if ("1".equals(notch)) {
                // When the notch key reads "1", 3dp is taken off the padding, e.g. a 72px bar at
                // density 3 becomes 72 - 9 = 63px.
                height -= CommonUtils.dip2px(this, 3);
            }
        }
        mContainer.setPadding(0, height, 0, 0);
        getSupportFragmentManager().beginTransaction().add(R.id.container, TroubleFinderFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home/up item acts as a back press.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
