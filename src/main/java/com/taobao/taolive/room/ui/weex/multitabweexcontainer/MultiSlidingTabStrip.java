/*
 * Shows tabs whose label turns black when selected and light gray otherwise, and keeps its tab
 * views and listeners when it is detached from the window. The constructor turns on
 * mCacheDataEnable, so the base class's detach hook skips teardown. The overridden destroy then
 * runs that teardown only while caching is still enabled.
 */
package com.taobao.taolive.room.ui.weex.multitabweexcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;

public class MultiSlidingTabStrip extends PagerSlidingTabStrip {
    public MultiSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MultiSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With caching on, onDetachedFromWindow in the base class no longer calls destroy, so
        // teardown waits for an explicit destroy call from the owner.
        mCacheDataEnable = true;
    }

    @Override
    protected void selectTab(int position) {
        // The tab at position gets the selected state and black text, and every other tab gets the
        // light gray. A tab layout without the text view ends the whole pass early, leaving later
        // tabs unchanged.
        for (int i = 0; i < mTabCount; i++) {
            View tab = mTabsContainer.getChildAt(i);
            RelativeLayout rl = (RelativeLayout) tab;
            if (null == tab) {
                return;
            }
            TextView tabText = (TextView) rl.findViewById(R.id.taolive_strip_text);
            if (null == tabText) {
                return;
            }
            if (i == position) {
                tab.setSelected(true);
                tabText.setTextColor(getResources().getColor(R.color.taolive_text_color_black));
            } else {
                tab.setSelected(false);
                tabText.setTextColor(getResources().getColor(R.color.taolive_light_gray));
            }
        }
    }

    @Override
    public void destroy() {
        if (mCacheDataEnable) {
            super.destroy();
        }
    }
}
