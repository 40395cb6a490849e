package com.taobao.live4anchor.anchorcircle.livecards;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.live4anchor.livevideo.view.BasicPagerSlidingTabStrip;

/**
 * The anchor circle's tab strip (subscribe, recommends, official): the anchor app's strip and tab
 * layout. FriendsResultFrame selects a tab itself when it switches pages.
 */
public class FriendsPagerSlidingTabStrip extends BasicPagerSlidingTabStrip {

    public FriendsPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public FriendsPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void selectTab(int position) {
        super.selectTab(position);
    }
}
