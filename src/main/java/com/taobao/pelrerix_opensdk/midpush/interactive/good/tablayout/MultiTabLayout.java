package com.taobao.pelrerix_opensdk.midpush.interactive.good.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The tab bar of the multi-tab goods popup: the support library's TabLayout (its first child is the
 * tab strip), whose listener hears only of a tab being selected or unselected.
 */
public class MultiTabLayout extends TabLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);
    }

    public MultiTabLayout(Context context) {
        super(context);
    }

    public MultiTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }
}
