/*
 * A RelativeLayout that hosts a ViewPager of image pages backed by SimpleImgPagerAdapter, plus an
 * optional header showing an "index/count" indicator. init inflates the layout, swaps in a
 * FixedSpeedScroller by reflection, and wires up the adapter and page listener. setData then
 * supplies the array and start index. The page listener keeps the pager off a trailing extra page:
 * selecting the last page moves back one, and a long drag from the second-to-last page jumps to
 * the last one. jsonArray is read by the listener and by updateHeaderView, so setData must run
 * before any page is selected.
 */
package com.taobao.android.miniimage.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.miniimage.R;
import com.taobao.android.miniimage.adapter.SimpleImgPagerAdapter;

import java.lang.reflect.Field;

/**
 * 图片预览的
 */
public class BasicPreviewPagerViewContainer extends RelativeLayout {
    private Context mContext;
    private SimpleImgPagerAdapter commonPagerAdapter;
    private ViewPager mViewPager;
    private View mHeaderView;

    private JSONArray jsonArray;
    /**
     * Start index from setData; reset to 0 when it is 0 or out of range.
     */
    private int mIndex = 0;
    /**
     * Last selected position that was allowed to stay selected.
     */
    private int mCurrentIndex = 0;
    //最后一帧左右滑动距离范围
    private static final int OFFSET_SCROLL = 150;

    public BasicPreviewPagerViewContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BasicPreviewPagerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BasicPreviewPagerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasicPreviewPagerViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void init() {
        // Inflation must come before findViewById; the layout has to contain rate_pic_pager_inner.
        LayoutInflater.from(mContext).inflate(R.layout.windmill_basic_preview_pager_layout, this);
        mViewPager = (ViewPager) findViewById(R.id.rate_pic_pager_inner);
        //设置间距
        mViewPager.setPageMargin(BasePreStat.dp2px(mContext, 15.0F));
        setViewPagerScrollSpeed();
        // jsonArray is still null here, so the adapter reports zero pages until setData supplies
        // data.
        commonPagerAdapter = new SimpleImgPagerAdapter(mContext, jsonArray);
        mViewPager.setAdapter(commonPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    public void setTranslationListener(PageViewItemLayout.TranslationListener translationListener)
    {
        if (commonPagerAdapter != null) {
            commonPagerAdapter.setTranslationListener(translationListener);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The first scroll callback sets the scroller duration to 500; isFirst then stays
            // false, so this happens once per container.
            if (isFirst) {
                fixedSpeedScroller.setmDuration(500);
            }
            isFirst = false;
            // Acts only when a loading view exists and the drag starts from the second-to-last
            // page. Both branches move to the last page, so any drag past 150 px does. Example: 5
            // entries and only a loading view gives a count of 6; dragging page 4 more than 150 px
            // selects page 5, and onPageSelected then sends the pager back to 4.
            if (isShowLastLoadingView() && isLastPosition(position) && positionOffsetPixels > (OFFSET_SCROLL + 75)) {
                mViewPager.setCurrentItem(commonPagerAdapter.getCount() - 1);
            } else if (isShowLastLoadingView() && isLastPosition(position) && positionOffsetPixels > OFFSET_SCROLL) {
                //首先跳转到最后一帧
                mViewPager.setCurrentItem(commonPagerAdapter.getCount() - 1);
            } else if(isShowLastLoadingView() && isLastPosition(position)){

            }
        }

        @Override
        public void onPageSelected(int position) {

            if (position >= mCurrentIndex) {
                commonPagerAdapter.getDataCount();
            }

            if (commonPagerAdapter.hasLoadingView() || commonPagerAdapter.hasLastView()) {
                // For example, 5 entries with both extra views gives a count of 7: selecting page
                // 6 (loading) moves to page 5 (lastView), which may stay selected. Without extra
                // views, the last image page is never sent back.
                if (position >= commonPagerAdapter.getCount() - 1) { //有最后一帧视图，或者加载更多视图
                    mViewPager.setCurrentItem(position - 1);
                    return;
                }
            }
            // The count is the data size, so the extra pages are never counted in the indicator.
            updateHeaderView(position, jsonArray.size());
            mCurrentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public boolean isShowLastLoadingView()
    {
        return commonPagerAdapter.hasLoadingView();
    }

    public boolean isLastPosition(int position)
    {
        // True only for the second-to-last adapter position.
        if (position == commonPagerAdapter.getCount() - 2) {
            return true;
        } else {
            return false;
        }
    }

    public void setDefaultHeaderView() {
        setHeaderView(getHeaderView());
    }

    /**
     * Removes any earlier view tagged "HEADERVIEW_TAG" so repeated calls leave one header. It is
     * pinned to the top at full width and wrapped height, because the 0, 0 size selects the
     * default layout params.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        if (mHeaderView != null) {
            if (findViewWithTag("HEADERVIEW_TAG") != null) {
                removeView(findViewWithTag("HEADERVIEW_TAG"));
            }
            mHeaderView.setTag("HEADERVIEW_TAG");
            if (getHeaderViewLayoutParams(0, 0) != null) {
                addView(mHeaderView, getHeaderViewLayoutParams(0, 0));
            } else {
                addView(mHeaderView);
            }
        }
    }

    private boolean isFirst = true;


    public void setData(int index, JSONArray jsonArrayList) {
        this.jsonArray = jsonArrayList;
        mIndex = index;
        commonPagerAdapter.setData(this.jsonArray);
        // An index within range, e.g. 3 of 5, selects that page, and the listener sets the header
        // to "4/5". Otherwise no page change happens, so a posted direct call to onPageSelected(0)
        // fills in the header for the first page once the pager has run.
        if (mIndex != 0 && mIndex < jsonArrayList.size()) {
            mViewPager.setCurrentItem(mIndex);
        } else {
            mIndex = 0;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(mIndex);
                    }
                }
            });
        }
    }



    /**
     * Builds the default header; its back text finishes the host when the context is an Activity.
     */
    private View getHeaderView() {
        View headerView = View.inflate(mContext, R.layout.windmill_header_view, null);
        TextView backTxt = (TextView) headerView.findViewById(R.id.rate_back);
        backTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return headerView;
    }

    /**
     * 更新 HeaderView
     *
     * @param index
     */
    public void updateHeaderView(int index, int count) {
        if (null == jsonArray) {
            return;
        }

        // An index on an extra page past the data leaves the header unchanged.
        int realCount = jsonArray.size();
        if (index >= realCount) {
            return;
        }
        // Removes any child tagged "HEADERVIEW_TAG_Render" before updating the indicator.
        final View old = BasicPreviewPagerViewContainer.this.findViewWithTag("HEADERVIEW_TAG_Render");
        if (old != null) {
            BasicPreviewPagerViewContainer.this.removeView(old);
        }
        if (mHeaderView != null) {
            // Sets the indicator's minimum width to 120 dp and shows 1-based text, e.g. index 2
            // with count 5 gives "3/5".
            if (mHeaderView.findViewById(R.id.rate_indicator_textView) instanceof TextView) {
                ((TextView) mHeaderView.findViewById(R.id.rate_indicator_textView)).setMinWidth(BasePreStat.dp2px(mContext, 120.0F));
                mHeaderView.findViewById(R.id.rate_indicator_textView).setVisibility(View.VISIBLE);
                ((TextView) mHeaderView.findViewById(R.id.rate_indicator_textView)).setText(String.format("%d/%d", index + 1, count));
            }
        }
    }

    public ViewGroup.LayoutParams getHeaderViewLayoutParams(int height, int width) {
        return getViewLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, height, width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Nonzero height and width go to the LayoutParams constructor in the order given; if either is
     * zero, the params fall back to full width and wrapped height. On API 27 and above, a top
     * margin equal to the status bar height keeps the view below the status bar.
     */
    public ViewGroup.LayoutParams getViewLayoutParams(int rule, int height, int width) {
        RelativeLayout.LayoutParams layoutParams = null;
        if (height != 0 && width != 0) {
            layoutParams = new RelativeLayout.LayoutParams(height, width);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(rule);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            layoutParams.topMargin = BasePreStat.getStatusBarHeight(getContext());
        }
        return layoutParams;
    }

    private FixedSpeedScroller fixedSpeedScroller;

    /**
     * 通过反射替换 ViewPager 的 mScroller 以控制滑动速度
     */
    public void setViewPagerScrollSpeed() {
        // Replaces ViewPager's private mScroller field by reflection; on any of the caught errors
        // the trace is printed and the pager keeps its own scroller.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            fixedSpeedScroller = new FixedSpeedScroller(mViewPager.getContext());
            mScroller.set(mViewPager, fixedSpeedScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
    }
}
