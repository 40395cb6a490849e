/*
 * Tab strip for the live search screen that restyles the base strip's tabs. Each tab is inflated
 * from its own layout, and the selected tab gets the accent text color. Selecting tabs 1 and 2
 * sends click tracking. The constructor overrides the base paint color and indicator height from
 * the PagerSlidingTabStrip styleable attributes.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.view.BasicPagerSlidingTabStrip;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class SearchPagerSlidingTabStrip extends BasicPagerSlidingTabStrip {

    public SearchPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public SearchPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices 0 and 1 read the first two entries of that styleable. When they are absent, the
        // defaults are the accent color and 4 pixels.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip, defStyle, 0);
        if (array != null) {
            // indicator color and height
            mPaint.setColor(array.getColor(0, 0xFFFF2851));
            mIndicatorHeight = array.getDimensionPixelSize(1, 4);
            array.recycle();
        }
    }

    @Override
    protected void selectTab(int position) {
        // Walks every tab. A missing child or text view returns at once, so later tabs keep their
        // previous styling.
        for(int i = 0; i < mTabCount; ++i) {
            View tabView = mTabsContainer.getChildAt(i);
            RelativeLayout layout = (RelativeLayout) tabView;
            if (tabView == null) {
                return;
            }
            TextView tab = layout.findViewById(R.id.taolive_strip_text);
            if (tab == null) {
                return;
            }
            if (i == position) {
                tabView.setSelected(true);
                tab.setTextColor(0xFFFF2851);

                // Tracking fires on every selection of position 1 or 2, including programmatic
                // ones; other positions are not tracked.
                if (position == 1) {
                    TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveSearch", "AnchorTab");
                } else if (position == 2) {
                    TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveSearch", "LiveTab");
                }
            } else {
                tabView.setSelected(false);
                tab.setTextColor(0xFF333333);
            }
        }
    }

    @Override
    protected void addTextTab(int position, CharSequence pageTitle) {
        // Keeps only the text before the first double space, so "Live  12" becomes "Live". A title
        // without a double space is used whole.
        String title = pageTitle.toString().split("  ")[0];
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.taolive_search_strip_tab_layout, mTabsContainer, false);
        TextView textView = layout.findViewById(R.id.taolive_strip_text);
        textView.setText(title);
        layout.setGravity(Gravity.CENTER);
        addTab(position, layout);
    }
}
