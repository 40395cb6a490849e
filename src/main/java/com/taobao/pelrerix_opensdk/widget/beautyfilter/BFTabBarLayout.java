/*
 * Drives a bar of five tab labels that stays in step with a ViewPager. Tabs one and two always map
 * to pages 0 and 1. Tabs three and four are optional, and showing them through their setters also
 * sets the enableFaceBeauty and enableMakeUp flags, which decide which page tabs three to five
 * stand for. Taps go through tabClickListener, which turns a tab into a page index and calls
 * setCurrentItem. Page changes come back through pageChangeListener, which picks the tab to
 * highlight, so the setters should run before the pager is used.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class BFTabBarLayout extends LinearLayout {
    /**
     * Assigned only in setViewPager; the click listener dereferences it, so tabs must not be
     * tapped before setViewPager has run.
     */
    private ViewPager viewPager;
    /**
     * Set to true by setTabFour and setTabThree and never cleared here; together they shift where
     * tabs four and five land among pages 2 to 4.
     */
    private boolean enableMakeUp;
    private boolean enableFaceBeauty;

    private TextView tabOneTextView;
    private TextView tabTwoTextView;
    private TextView tabThreeTextView;
    private TextView tabFourTextView;
    private TextView tabFiveTextView;

    public BFTabBarLayout(Context context) {
        super(context);
        init(context);
    }

    public BFTabBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The listener fields are already initialised here, because Java runs field initialisers right
     * after super(...) and before the rest of the constructor body.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated tab views as children of this layout, so
        // they are looked up through the returned root.
        View tabbarView = inflater.inflate(R.layout.kb_bf_tabbar, this);

        tabOneTextView = (TextView) tabbarView.findViewById(R.id.kb_tab_one_textview);
        tabTwoTextView = (TextView) tabbarView.findViewById(R.id.kb_tab_two_textview);
        tabThreeTextView = (TextView) tabbarView.findViewById(R.id.kb_tab_three_textview);
        tabFourTextView = (TextView) tabbarView.findViewById(R.id.kb_tab_four_textview);
        tabFiveTextView = (TextView) tabbarView.findViewById(R.id.kb_tab_five_textview);


        tabOneTextView.setOnClickListener(tabClickListener);
        tabTwoTextView.setOnClickListener(tabClickListener);
        tabThreeTextView.setOnClickListener(tabClickListener);
        tabFourTextView.setOnClickListener(tabClickListener);
        tabFiveTextView.setOnClickListener(tabClickListener);
    }

    /**
     * Registers the page listener, then marks tab one as selected at once. Adding a listener does
     * not report the page already showing, and this call highlights tab one whatever item the
     * pager currently shows.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(0);
    }

    /**
     * Each setter only makes its tab visible and sets its text; nothing in this class hides a tab
     * again.
     */
    public void setTabOne(String title) {
        tabOneTextView.setVisibility(View.VISIBLE);
        tabOneTextView.setText(title);
    }

    public void setTabTwo(String title) {
        tabTwoTextView.setVisibility(View.VISIBLE);
        tabTwoTextView.setText(title);
    }

    /**
     * Showing tab three makes it page 2 and pushes tab four to page 3 and tab five one page later
     * as well.
     */
    public void setTabThree(String title) {
        tabThreeTextView.setVisibility(View.VISIBLE);
        tabThreeTextView.setText(title);
        enableFaceBeauty = true;
    }

    /**
     * Showing tab four takes one page before tab five, so tab five moves from page 2 to 3, or from
     * 3 to 4 when tab three is also shown.
     */
    public void setTabFour(String title) {
        tabFourTextView.setVisibility(View.VISIBLE);
        tabFourTextView.setText(title);
        enableMakeUp = true;
    }

    public void setTabFive(String title) {
        tabFiveTextView.setVisibility(View.VISIBLE);
        tabFiveTextView.setText(title);
    }


    /**
     * Only onPageSelected does work. For each page it marks one tab selected and gives that tab
     * the bottom line drawable, and it clears both on the other four tabs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 4 match no case and leave every tab as it was.
            switch (position) {
                case 0:
                    tabOneTextView.setSelected(true);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(false);
                    tabFourTextView.setSelected(false);
                    tabFiveTextView.setSelected(false);


                    // A 0 for a side removes the drawable there, so only the chosen tab keeps the
                    // bottom line.
                    tabOneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_publish_tab_line);
                    tabTwoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabThreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;

                case 1:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(true);
                    tabThreeTextView.setSelected(false);
                    tabFourTextView.setSelected(false);
                    tabFiveTextView.setSelected(false);

                    tabTwoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_publish_tab_line);
                    tabOneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabThreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;

                // Page 2 belongs to the first optional tab that is shown. For example, with
                // enableFaceBeauty false and enableMakeUp true, tab four is selected and
                // underlined. With both flags false, tab five gets both.
                case 2:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(enableFaceBeauty);
                    tabFourTextView.setSelected(!enableFaceBeauty && enableMakeUp);
                    tabFiveTextView.setSelected(!enableFaceBeauty && !enableMakeUp);

                    tabThreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, enableFaceBeauty ? R.drawable.bg_publish_tab_line : 0);
                    tabOneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabTwoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, !enableFaceBeauty && enableMakeUp ? R.drawable.bg_publish_tab_line : 0);
                    tabFiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, !enableFaceBeauty && !enableMakeUp ? R.drawable.bg_publish_tab_line : 0);

                    break;
                // Pages 3 and 4 go to tabs four and five without checking the flags.
                case 3: {

                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(false);
                    tabThreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFourTextView.setSelected(true);
                    tabFiveTextView.setSelected(false);

                    tabFourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_publish_tab_line);
                    tabOneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabTwoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
                case 4: {
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(false);
                    tabFourTextView.setSelected(false);
                    tabFiveTextView.setSelected(true);

                    tabFiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_publish_tab_line);
                    tabOneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabTwoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabThreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tabFourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                }
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Turns a tapped tab into a page index by counting how many optional tabs are shown before it.
     */
    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == tabOneTextView) {
                viewPager.setCurrentItem(0);

            } else if (v == tabTwoTextView) {
                viewPager.setCurrentItem(1);

            } else if (v == tabThreeTextView) {
                viewPager.setCurrentItem(2);

            } else if (v == tabFourTextView) {
                // Without tab three, tab four is the first page after page 1, so it gets page 2.
                // With tab three shown, it gets page 3.
                if (!enableFaceBeauty)
                    viewPager.setCurrentItem(2);
                else {
                    viewPager.setCurrentItem(3);
                }

            } else if (v == tabFiveTextView) {
                // The page index depends on which optional tabs were enabled before this one
                if (!enableMakeUp && !enableFaceBeauty)
                    viewPager.setCurrentItem(2);
                else if (enableMakeUp ^ enableFaceBeauty)
                    viewPager.setCurrentItem(3);
                else viewPager.setCurrentItem(4);
            }
        }
    };
}
