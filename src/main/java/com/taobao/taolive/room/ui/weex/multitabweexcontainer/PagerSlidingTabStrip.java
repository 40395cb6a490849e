/*
 * Horizontally scrolling row of tabs bound to a ViewPager: one inflated tab view per adapter page,
 * an indicator bar drawn under the selected tab, and a scroll position that follows paging.
 * setViewPager installs an inner PageListener on the pager and rebuilds the tabs. That listener
 * updates position and offset, scrolls, redraws and selects tabs, then forwards each callback to
 * the delegate set through setOnPageChangeListener. Tab width is chosen once in the constructor
 * from styled attributes and global video info. Teardown runs on detach unless mCacheDataEnable is
 * set, in which case destroy must be called by the owner.
 */
package com.taobao.taolive.room.ui.weex.multitabweexcontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.weex.WXGoodsListFrame;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    protected int mDividerColor;//可以通过配置修改分隔竖线颜色
    protected Paint mPaint;//画笔
    protected int mIndicatorHeight;//滑块高度
    protected int mIndicatorWidth;//滑块宽度
    protected int mDividerHeight;//分隔竖线高度
    protected int mDividerWidth;//分隔竖线宽度
    protected LinearLayout mTabsContainer;//装载tabItemview的容器
    protected int mTabCount;//tab数量
    private OnClickListener mOnClickListener;//点击响应
    private ViewPager mViewPager;//顶部tab对应的viewPager
    private PageListener mInnerPageListener;//内部用的page切换监听
    private ViewPager.OnPageChangeListener mDelegatePageListener;//拓展用的page切换监听
    private int mCurrentPosition = 0;//当前选中下标
    private float mCurrentPositionOffset = 0f;//当前选择偏移量
    private int mIndicatorMarginBottom = 0;//滑块距离底部距离
    /**
     * scrollToChild leaves the selected tab this many pixels in from the left edge, except for the
     * first tab at rest, which scrolls fully left.
     */
    private final int mScrollOffset = AndroidUtils.dip2px(getContext(), 52);
    /**
     * Remembers the last target so repeated scroll callbacks with the same value skip scrollTo.
     */
    private int mLastScrollX = 0;
    /**
     * One params object is shared by every tab, so all tabs get the same width rule.
     */
    private LinearLayout.LayoutParams mTabLayoutParams;

    protected boolean mCacheDataEnable = false;//是否缓存数据，销毁时是否执行destroy()方法

    private int mTabLayoutResId;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport lets the container stretch to the strip's width when tabs are narrower.
        // Clearing willNotDraw is needed because a ViewGroup skips onDraw by default, and the
        // indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);

        int heightDip = 0;
        int widthDip = 0;
        if (attrs != null) {

            //xml配置的宽、高
            for (int i = 0; i < attrs.getAttributeCount(); i++) {

                // The raw xml text has "dip" removed and the remainder is truncated to an int, for
                // example "40.5dip" gives 40. Any text that is not a number after that removal,
                // such as "40dp", makes parseFloat throw NumberFormatException.
                if ("layout_height".equals(attrs.getAttributeName(i))) {
                    String str = attrs.getAttributeValue(i);
                    if (!StringUtil.isEmpty(str)) {
                        Pattern pattern = Pattern.compile("dip");
                        Matcher matcher = pattern.matcher(str);
                        str = matcher.replaceAll("");
                        heightDip = (int) Float.parseFloat(str);
                    }
                }

                if ("layout_width".equals(attrs.getAttributeName(i))) {
                    String str = attrs.getAttributeValue(i);
                    if (!StringUtil.isEmpty(str)) {
                        Pattern pattern = Pattern.compile("dip");
                        Matcher matcher = pattern.matcher(str);
                        str = matcher.replaceAll("");
                        widthDip = (int) Float.parseFloat(str);
                    }
                }
            }
        }

        // A fixed container size is used only when both xml sizes were read. Otherwise the
        // container wraps its width and matches the strip's height.
        if (heightDip > 0 && widthDip > 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AndroidUtils.dip2px(getContext(), widthDip), AndroidUtils.dip2px(getContext(), heightDip));
            mTabsContainer.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mTabsContainer.setLayoutParams(layoutParams);
        }
        addView(mTabsContainer);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip, defStyle, 0);
        if (a != null) {

            // Unset attributes fall back to the defaults given here; the dimensions are read in
            // pixels.
            mPaint.setColor(a.getColor(R.styleable.PagerSlidingTabStrip_indicatorColor, 0xFF888888));
            mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_indicatorHeight, 12);
            // This is not the bar's width: onDraw insets each end of the bar by half of it. With
            // the default 96 and a 200 px tab, the bar is 104 px wide.
            mIndicatorWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_indicatorWidth, 96);
            mIndicatorMarginBottom = a.getDimensionPixelOffset(R.styleable.PagerSlidingTabStrip_indicatorMarginBottom, 0);
            mDividerWidth = AndroidUtils.dip2px(context, 0.5f);
            //不添加dimen， 使用dip数值
            mDividerHeight = AndroidUtils.dip2px(context, 15f);
            mDividerColor = getResources().getColor(R.color.taolive_light_gray);

            //设置tab滑动填充类型
            int tabFillType = a.getInt(R.styleable.PagerSlidingTabStrip_tabFillType, 1);
            // Fill type 1 gives each tab a fixed share of the screen width: on a 1080 px screen,
            // 1080 * 168 / 750 is 241 px after integer division.
            if (1 == tabFillType) {
                //非充满屏

                //tab宽度按750宽的设计稿168px换算
                int xmlWidth = AndroidUtils.getScreenWidth() * 168 / 750;

                mTabLayoutParams = new LinearLayout.LayoutParams(xmlWidth, -1);
            } else if (PelreRixGlobals.getVideoInfo() != null && WXGoodsListFrame.MULTI_TAB_STYPLE.equals(PelreRixGlobals.getVideoInfo().itemListType)
                    && PelreRixGlobals.getVideoInfo().extraWeexUrlList != null && widthDip > 0) {
                // The multi-tab style with a known xml width splits that width evenly: 300 dip
                // across 4 tabs gives 75 dip per tab. An empty list is treated as one tab to avoid
                // dividing by zero.
                int count = PelreRixGlobals.getVideoInfo().extraWeexUrlList.size();
                int widthLength = widthDip / (count <= 0 ? 1 : count);
                mTabLayoutParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(getContext(), widthLength), -1);
            } else if(PelreRixGlobals.isFandomRoom()){
                int tabWidth = AndroidUtils.dip2px(getContext(), 68.5f);
                mTabLayoutParams = new LinearLayout.LayoutParams(tabWidth, -1);
            } else {
                // Zero width with weight 1 makes the tabs share the container's width equally.
                mTabLayoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
            }

            a.recycle();
        }

        // This is the default tab layout. setTabLayout only affects tabs built by a later
        // notifyDataSetChanged.
        mTabLayoutResId = R.layout.taolive_multi_dynamic_tab;
    }

    public void setCacheEnalbe(boolean enable) {
        mCacheDataEnable = enable;
    }

    //设置tab样式的布局
    public void setTabLayout(int resid) {
        mTabLayoutResId = resid;
    }

    /**
     * Removes click listeners and tab views and unhooks the inner listener from the pager.
     * Afterwards the strip holds no pager, so setViewPager must run again before
     * notifyDataSetChanged or any paging callback relies on it.
     */
    protected void destroy() {
        if (null != mTabsContainer) {
            for (int i = mTabsContainer.getChildCount() - 1; i >= 0; i--) {
                View child = mTabsContainer.getChildAt(i);
                child.setOnClickListener(null);
            }
            mTabsContainer.removeAllViews();
        }
        mOnClickListener = null;
        if (null != mViewPager) {
            // ViewPager keeps a single listener through this setter, so null removes the inner
            // PageListener.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = null;
        mInnerPageListener = null;
        mDelegatePageListener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without caching, detaching tears everything down; with caching, tabs and listeners
        // survive re-attachment.
        if (!mCacheDataEnable) {
            destroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Precondition: the pager already has an adapter. The inner listener replaces whatever
     * listener the pager had through setOnPageChangeListener, so other code should register
     * through this strip's own setOnPageChangeListener instead.
     */
    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        // Update tabs accordingly to the viewPager
        if (mViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        if (null == mInnerPageListener) {
            mInnerPageListener = new PageListener();
        }
        pager.setOnPageChangeListener(mInnerPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The delegate is read at each callback, so it may be set before or after setViewPager.
        mDelegatePageListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter's count and titles. It then marks tab 0 selected
     * whatever the pager's current item is.
     */
    public void notifyDataSetChanged() {
        //清空数据
        mTabsContainer.removeAllViews();

        mTabCount = mViewPager.getAdapter().getCount();

        //添加tab
        for (int i = 0; i < mTabCount; i++) {
            addTextTab(i, mViewPager.getAdapter().getPageTitle(i));
        }
        selectTab(0);
    }

    protected void addTextTab(final int position, CharSequence title) {
        //动态布局
        String adjusted = title.toString().split("  ")[0];

        // The tab layout must have a RelativeLayout root that contains the taolive_strip_text
        // TextView, because both casts depend on it.
        RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(mTabLayoutResId, mTabsContainer, false);
        TextView textView = (TextView) tabView.findViewById(R.id.taolive_strip_text);
        textView.setText(adjusted);

        textView.setGravity(Gravity.CENTER);

        tabView.setGravity(Gravity.CENTER);

        addTab(position, tabView);
    }

    /**
     * One click listener is shared by all tabs. Each tab's tag holds its position, which onClick
     * reads to move the pager to that page.
     */
    protected void addTab(final int position, View tabView) {
        //设置点击事件
        if (null == mOnClickListener) {
            mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();


                    mViewPager.setCurrentItem(index);

                }
            };
        }
        tabView.setFocusable(true);
        tabView.setOnClickListener(mOnClickListener);
        tabView.setTag(position);

        //设置分割线
        if (position > 0) {
            View view = tabView.findViewById(R.id.taolive_divider_view);
            if (null != view) {
                view.setVisibility(View.VISIBLE);
            }
        }

        mTabsContainer.addView(tabView, position, mTabLayoutParams);
    }

    /**
     * The target is the tab's left edge plus the page offset times its width. For example, left
     * 400, width 200 and offset 0.5 give 500, then mScrollOffset is subtracted.
     */
    private void scrollToChild(int position, float offset) {

        if (mTabCount == 0) {
            return;
        }

        this.mCurrentPosition = position;
        View selectedChild = mTabsContainer.getChildAt(position);
        int newScrollX = (int) (selectedChild.getLeft() + offset * selectedChild.getWidth());

        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }

        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn before tabs exist or in the layout editor.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getHeight();

        // draw indicator line
        View selectedTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (selectedTab == null) {
            return;
        }
        float lineLeft = selectedTab.getLeft();
        float lineRight = selectedTab.getRight();

        // if there is an offset, start interpolating left and right coordinates
        // between current and next tab
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            lineLeft += (nextTabLeft - lineLeft) * mCurrentPositionOffset;
            lineRight += mCurrentPositionOffset * (nextTabRight - lineRight);
        }

        // The bar sits mIndicatorMarginBottom above the bottom, is mIndicatorHeight tall, and is
        // inset by half of mIndicatorWidth on each side.
        canvas.drawRect(lineLeft + mIndicatorWidth / 2, height - mIndicatorHeight - mIndicatorMarginBottom, lineRight - mIndicatorWidth / 2, height - mIndicatorMarginBottom, mPaint);
    }

    public void setIndicatorColor(int color) {
        if (null != mPaint) {
            mPaint.setColor(color);
        }
    }

    /**
     * Only the selected tab has its alpha forced to 1; the others keep whatever alpha they had.
     */
    protected void selectTab(int position) {
        for (int i = 0; i < mTabCount; i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (null != tab) {
                if (i == position) {
                    tab.setSelected(true);
                    tab.setAlpha(1);
                } else {
                    tab.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the indicator position is restored. The selected-tab state is set again on the next
        // page selection.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = mCurrentPosition;
        return savedState;
    }

    /**
     * Carries the superclass state plus the current tab index. The parcel constructor reads fields
     * in the same order writeToParcel writes them.
     */
    static class SavedState extends View.BaseSavedState {
        int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position and offset feed onDraw's interpolation. The strip scrolls to follow, and
            // invalidate redraws the indicator on every scroll step.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();

            if (null != mDelegatePageListener) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When paging settles, the strip snaps to the pager's current item with zero
                // offset.
                scrollToChild(mViewPager.getCurrentItem(), 0);
            }

            if (null != mDelegatePageListener) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tab selection states are updated before the delegate hears of the new page.
            selectTab(position);

            if (null != mDelegatePageListener) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }

}
