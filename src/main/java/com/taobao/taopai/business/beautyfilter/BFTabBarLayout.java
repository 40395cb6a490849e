/*
 * A strip of three text labels, inflated into this LinearLayout and kept in step with a ViewPager
 * in both directions. Clicking a label moves the pager to page 0, 1 or 2, and the pager's
 * page-selected callback then marks the matching label as selected. The click listener reads the
 * pager field without checking it, so setViewPager has to run before any label can be tapped. The
 * setTab methods only reveal a label and give it its title.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public class BFTabBarLayout extends LinearLayout {

    public BFTabBarLayout(Context context) {
        super(context);
        init(context);
    }

    private TextView tabOneTextView;
    private TextView tabTwoTextView;
    private TextView tabThreeTextView;
    private ViewPager viewPager;

    /**
     * Only onPageSelected does work. Positions 0 to 2 select the matching label and deselect the
     * other two; any other position leaves all labels as they were.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tabOneTextView.setSelected(true);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(false);
                    break;
                case 1:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(true);
                    tabThreeTextView.setSelected(false);
                    break;
                case 2:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Finds the page index by comparing the clicked view, by identity, with the three labels; any
     * other view is ignored.
     */
    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tabOneTextView) {
                viewPager.setCurrentItem(0);
            } else if (v == tabTwoTextView) {
                viewPager.setCurrentItem(1);
            } else if (v == tabThreeTextView) {
                viewPager.setCurrentItem(2);
            }
        }
    };

    public BFTabBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the inflated labels as children of this layout, so
        // the returned view can be searched for them.
        View view = layoutInflater.inflate(R.layout.layout_bf_tabbar, this);
        tabOneTextView = view.findViewById(R.id.tab_one_textview);
        tabTwoTextView = view.findViewById(R.id.tab_two_textview);
        tabThreeTextView = view.findViewById(R.id.tab_three_textview);

        tabOneTextView.setOnClickListener(tabClickListener);
        tabTwoTextView.setOnClickListener(tabClickListener);
        tabThreeTextView.setOnClickListener(tabClickListener);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // Calls the callback directly with 0 so the first label starts selected, whatever item the
        // pager is showing at that moment.
        pageChangeListener.onPageSelected(0);
    }

    /**
     * Labels only become visible once given a title, so any tab never set keeps the visibility the
     * layout gives it.
     */
    public void setTabOne(String title) {
        tabOneTextView.setVisibility(View.VISIBLE);
        tabOneTextView.setText(title);
    }

    public void setTabTwo(String title) {
        tabTwoTextView.setVisibility(View.VISIBLE);
        tabTwoTextView.setText(title);
    }

    public void setTabThree(String title) {
        tabThreeTextView.setVisibility(View.VISIBLE);
        tabThreeTextView.setText(title);
    }

}
