/*
 * Connects a NavSeekBar view to a list of navigation anchors. The constructor registers this
 * controller as the bar's callback, but only if the given view is a NavSeekBar. updateNavInfo
 * wraps a non-empty anchor list in a NavAdapter and gives it to the bar. showAnchorAndBubbleViews
 * switches the bar's navigation display on. Touch and layout callbacks are accepted and ignored.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.NavSeekBar;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.INavAdapter;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.INavSeekBarCallback;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.NavAdapter;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.NavInfo;

import java.util.List;

public class NavController implements INavSeekBarCallback {


    private NavSeekBar mNavSeekBar;
    private INavAdapter mNavAdapter;
    private boolean mBubblevisible = true;

    public NavController(View seekbarLayout) {
        // A null view or any other view type leaves mNavSeekBar null, so the later methods change
        // only this object's fields.
        if (seekbarLayout != null && seekbarLayout instanceof NavSeekBar) {
            mNavSeekBar = (NavSeekBar) seekbarLayout;
            mNavSeekBar.setNavSeekBarCallback(this);
        }
    }

    public void updateNavInfo(List<NavInfo> anchorsList) {
        // A null or empty list keeps the earlier adapter, so the bar's anchors stay as they were.
        if (anchorsList != null && anchorsList.size() > 0) {
            mNavAdapter = new NavAdapter(anchorsList);
            if (mNavSeekBar != null) {
                mNavSeekBar.setAdapter(mNavAdapter);
            }
        }
    }

    public void showAnchorAndBubbleViews() {
        this.mBubblevisible = true;
        if (mNavSeekBar != null) {
            mNavSeekBar.setNavVisible(mBubblevisible);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void onNavSeekBarLayout(View navseekBarLayout) {

    }
}
