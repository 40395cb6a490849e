/*
 * Binds a NavSeekBar1 view to navigation data: the constructor registers itself as the bar's
 * callback, updateNavInfo wraps a list in a NavAdapter for the bar, and showAnchorAndBubbleViews
 * makes the bar visible. When the view passed in is not a NavSeekBar1, calls that would reach the
 * bar are skipped.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.NavSeekBar1;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.INavAdapter;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.INavSeekBarCallback;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.NavAdapter;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.NavInfo;

import java.util.List;

public class NavController1 implements INavSeekBarCallback {

    private INavAdapter mNavAdapter;
    /**
     * Starts true and is only ever set to true again.
     */
    private boolean mBubblevisible = true;
    private NavSeekBar1 mNavSeekBar;

    public NavController1(View navSeekBar) {
        if (navSeekBar != null && navSeekBar instanceof NavSeekBar1) {
            mNavSeekBar = (NavSeekBar1) navSeekBar;
            mNavSeekBar.setNavSeekBarCallback(this);
        }
    }

    /**
     * 更新natInfo信息
     */
    public void updateNavInfo(List<NavInfo> navInfos) {
        // A null or empty list returns early and keeps the previous adapter.
        if (navInfos == null || navInfos.size() <= 0) {
            return;
        }
        mNavAdapter = new NavAdapter(navInfos);
        // Like showAnchorAndBubbleViews, this is null-guarded in case the constructor did not
        // receive a NavSeekBar1.
        if (mNavSeekBar != null) {
            mNavSeekBar.setAdapter(mNavAdapter);
        }
    }

    /**
     * 显示View 包含气泡和滑杆
     */
    public void showAnchorAndBubbleViews() {
        mBubblevisible = true;
        if (mNavSeekBar != null) {
            mNavSeekBar.setNavVisible(mBubblevisible);
        }
    }

    /**
     * Layout and touch callbacks from the bar are ignored.
     */
    @Override
    public void onNavSeekBarLayout(View view) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }


}
