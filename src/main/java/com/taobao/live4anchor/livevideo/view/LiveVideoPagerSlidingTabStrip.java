/*
 * Adapts the base tab strip for the live-video page: it changes the bar defaults, inflates every
 * tab from one fixed layout, and colors tab text by selection. Tab building, scrolling and bar
 * drawing stay in the base class; only selectTab and addTextTab are replaced.
 */
package com.taobao.live4anchor.livevideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

/**
 * 直播间内容导航栏
 */
public class LiveVideoPagerSlidingTabStrip extends BasicPagerSlidingTabStrip {
    public LiveVideoPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public LiveVideoPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the same attributes again after the base constructor, changing only the color
        // default and giving the bar height a 4 px default; width and bottom margin keep the base
        // values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip,
                defStyleAttr, 0);
        if (a != null) {
            mPaint.setColor(a.getColor(0, 0xffff2851));
            mIndicatorHeight = a.getDimensionPixelSize(1, 4);
            a.recycle();
        }

    }

    @Override
    public void selectTab(int position) {
        // Stops at the first tab that is missing or lacks the text view, leaving later tabs
        // unchanged. Selected text takes the same color value as the bar default; unlike the base,
        // alpha is not touched.
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            RelativeLayout realTabView = (RelativeLayout) (tabView);
            if (tabView == null) {
                return;
            }
            TextView text = (TextView) realTabView.findViewById(com.taobao.live4anchor.R.id.taolive_livevideo_strip_text);
            if (text == null) {
                return;
            }

            if (i == position) {            //selected
                tabView.setSelected(true);
                text.setTextColor(0xffff2851);
            } else {                        //unselected
                tabView.setSelected(false);
                text.setTextColor(0xff333333);
            }
        }
    }

    @Override
    protected void addTextTab(final int position, CharSequence title) {
        String paramsTitle = title.toString().split("  ")[0];
        // Uses a fixed layout and ignores setTabLayout; its text view id must match the one
        // selectTab looks up.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(com.taobao.live4anchor.R.layout.taolive_livevideo_strip_tab_layout, mTabsContainer, false);
        TextView textView = (TextView) relativeLayout.findViewById(com.taobao.live4anchor.R.id.taolive_livevideo_strip_text);
        textView.setText(paramsTitle);
        relativeLayout.setGravity(Gravity.CENTER);
        addTab(position, relativeLayout);
    }

}
