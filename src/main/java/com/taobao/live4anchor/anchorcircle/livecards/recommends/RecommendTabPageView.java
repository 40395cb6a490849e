/*
 * Tab page view with a light gray background whose tab strip is a RecommedTabViewBar.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.tao.msgcenter.ui.viewpager.CunstomTabViewBar;
import com.taobao.tao.msgcenter.ui.viewpager.CustomTabPageView;

public class RecommendTabPageView extends CustomTabPageView {
    public RecommendTabPageView(Context context) {
        super(context);
    }

    public RecommendTabPageView(Context context, int tabViewBarPosition) {
        super(context, tabViewBarPosition);
    }

    public RecommendTabPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(int tabViewBarPosition) {

        // The background colour is set before super.init so that init already sees the new value.
        this.mBgColor = 0xFFF2F2F2;
        super.init(tabViewBarPosition);
    }

    @Override
    protected CunstomTabViewBar onCreateTabViewBar(Context context) {
        return new RecommedTabViewBar(context);
    }

}
