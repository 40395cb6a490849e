/*
 * Draws a horizontally scrolling row of tabs for a ViewPager, with a painted bar under the current
 * tab that slides between tabs as pages are dragged. setViewPager must run first: it installs an
 * inner page listener on the pager and builds one tab per adapter page through
 * notifyDataSetChanged, addTextTab and addTab. The inner listener updates the current position and
 * offset, scrolls the strip, triggers onDraw, marks the selected tab and forwards each event
 * outward. Tab clicks switch the pager through one shared click listener.
 */
package com.taobao.live4anchor.livevideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Receives every pager event after the strip has handled it; the pager itself only holds
     * mInnerPageListener.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    //滑动事件使用
    private InnerPageListener mInnerPageListener;
    /**
     * Index of the tab the bar starts from; mCurrentPositionOffset is the fraction, 0 to 1, of the
     * way toward the next tab.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    private int mIndicatorMarginBottom = 0;//标签底部指示线下边距
    private OnClickListener mOnClickListener;
    /**
     * Pixels subtracted from the scroll target so the chosen tab is not flush with the left edge.
     */
    private final int mScrollOffset = DisplayUtils2.dpToPx(getContext(), 52);
    private int mLastScrollX = 0;
    protected int mTabCount;
    protected LinearLayout mTabsContainer;
    protected Paint mPaint;
    protected int mIndicatorHeight;
    protected int mIndicatorWidth;
    protected int mDividerWidth;
    protected int mDividerHeight;
    protected int mDividerColor;
    private FrameLayout.LayoutParams mTabLayoutParams;
    private ViewPager mViewPager;
    /**
     * The root of this layout must be a RelativeLayout containing a TextView with id
     * taolive_strip_text, as addTextTab casts and looks them up.
     */
    private int mTabLayoutResId;

    /**
     * When true, onDetachedFromWindow skips destroy, so tabs, listeners and the pager link survive
     * detachment.
     */
    protected boolean mCacheDataEnable = false;

    public void setCacheEnalbe(boolean enable) {
        mCacheDataEnable = enable;
    }

    /**
     * 设置Tab布局
     *
     * @param layoutResId 布局ID
     */
    public void setTabLayout(int layoutResId) {
        mTabLayoutResId = layoutResId;
    }

    public BasicPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public BasicPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar is painted in onDraw, which a scroll view would otherwise skip; fill-viewport
        // lets a narrow tab row stretch to the view's width.
        setWillNotDraw(false);
        setFillViewport(true);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);

        int height = 0;
        int width = 0;
        // Reads layout_height and layout_width from the raw XML attributes: the text "dip" is
        // removed and the rest parsed and truncated, so "44.5dip" gives 44.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("layout_height".equals(attrs.getAttributeName(i))) {
                    String value = attrs.getAttributeValue(i);
                    if (!ConfigValueParser.isEmpty(value)) {
                        Pattern pattern = Pattern.compile("dip");
                        Matcher matcher = pattern.matcher(value);
                        String realHeight = matcher.replaceAll("");
                        height = (int) Float.parseFloat(realHeight);
                    }
                }
                if ("layout_width".equals(attrs.getAttributeName(i))) {
                    String value = attrs.getAttributeValue(i);
                    if (!ConfigValueParser.isEmpty(value)) {
                        Pattern pattern = Pattern.compile("dip");
                        Matcher matcher = pattern.matcher(value);
                        String realWidth = matcher.replaceAll("");
                        width = (int) Float.parseFloat(realWidth);
                    }
                }
            }
        }

        // Only when both sizes are positive does the tab row get a fixed size, converted from dp
        // to px; otherwise it wraps its width and matches the parent's height.
        if (height > 0 && width > 0) {
            mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    DisplayUtils2.dpToPx(getContext(), width), DisplayUtils2.dpToPx(getContext(), height)));
        } else {
            mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        addView(mTabsContainer);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // Bar color defaults to gray, height to 12 px, width to 96 px and bottom margin to 0 when
        // the attributes are absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip,
                defStyleAttr, 0);
        if (a != null) {
            mPaint.setColor(a.getColor(0, Color.GRAY));
            mIndicatorHeight = a.getDimensionPixelSize(1, 12);
            mIndicatorWidth = a.getDimensionPixelSize(3, 96);
            mIndicatorMarginBottom = a.getDimensionPixelOffset(2, 0);

            mDividerWidth = DisplayUtils2.dpToPx(context, 0.5f);
            mDividerHeight = DisplayUtils2.dpToPx(context, 15);
            mDividerColor = getResources().getColor(com.taobao.live4anchor.R.color.taolive_light_gray);

            // Layout mode 1, the default, makes each tab 168/750 of the screen width: a 1080 px
            // screen gives 181440 / 750 = 241 px after integer division; other modes use centered
            // wrap-content width.
            int layoutMode = a.getInt(8,1);
            if(1==layoutMode){
                int width_mall_multi_top_multi = 168;
                int screenWidth = DisplayUtils2.getScreenWidth();
                int multiWidth = (screenWidth * width_mall_multi_top_multi) / 750;
                mTabLayoutParams = new FrameLayout.LayoutParams(multiWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            }else{
                mTabLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            }
            a.recycle();
        }
        // Replace this with setTabLayout before setViewPager, since tabs are inflated only when
        // notifyDataSetChanged runs.
        mTabLayoutResId = com.taobao.live4anchor.R.layout.taolive_anchor_multi_dynamic_tab;
    }

    /**
     * Clears each tab's click listener before removing the views, and resets the pager's page
     * listener so the pager stops calling into this strip. Afterwards mViewPager is null, so
     * notifyDataSetChanged fails until setViewPager runs again.
     */
    protected void destroy() {
        if (mTabsContainer != null) {
            for (int index = mTabsContainer.getChildCount() - 1; index >= 0; index -= 1) {
                mTabsContainer.getChildAt(index).setOnClickListener(null);
            }
            mTabsContainer.removeAllViews();
        }

        this.mOnClickListener = null;
        if (this.mViewPager != null) {
            this.mViewPager.setOnPageChangeListener(null);
        }

        this.mViewPager = null;
        this.mInnerPageListener = null;
        //解注册
        this.mDelegatePageListener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!mCacheDataEnable)
            destroy();

        super.onDetachedFromWindow();
    }

    /**
     * The pager must already have an adapter, or IllegalStateException is thrown. Its page
     * listener is replaced by the inner listener, created once and reused on later calls, and the
     * tabs are rebuilt.
     */
    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        if (this.mViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        if (mInnerPageListener == null) {
            mInnerPageListener = new InnerPageListener();
        }

        viewPager.setOnPageChangeListener(mInnerPageListener);

        notifyDataSetChanged();
    }

    /**
     * Register here rather than on the pager, because setViewPager replaces the pager's listener;
     * the inner listener forwards each event to this one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mDelegatePageListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter's count and page titles, so call it whenever the pages
     * change. Tab 0 is marked selected whatever the pager's current item is.
     */
    public void notifyDataSetChanged() {
        this.mTabsContainer.removeAllViews();
        this.mTabCount = mViewPager.getAdapter().getCount();
        for (int i = 0; i < mTabCount; i++) {
            addTextTab(i, mViewPager.getAdapter().getPageTitle(i));
        }
        selectTab(0);//initialize the first item as selected tab
    }

    /**
     * 添加文字导航Tab
     *
     * @param position Tab位置索引
     * @param title    Tab文字
     */
    protected void addTextTab(final int position, CharSequence title) {
        // Only the text before the first double space is shown: "Live  (3)" becomes "Live".
        String tabTitle = title.toString().split("  ")[0];
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(mTabLayoutResId, mTabsContainer, false);
        TextView text = (TextView) relativeLayout.findViewById(com.taobao.live4anchor.R.id.taolive_strip_text);
        text.setText(tabTitle);
        text.setGravity(Gravity.CENTER);
        relativeLayout.setGravity(Gravity.CENTER);
        addTab(position, relativeLayout);
    }

    /**
     * 添加Tab
     *
     * @param position Tab位置索引
     * @param view     Tab布局View
     */
    protected void addTab(final int position, View view) {
        // One click listener is shared by all tabs and reads the page from the view's tag, so the
        // tag set below must stay the tab's position.
        if (mOnClickListener == null) {
            mOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    mViewPager.setCurrentItem(position);
                }
            };
        }

        view.setFocusable(true);
        view.setOnClickListener(mOnClickListener);
        view.setTag(position);

        //设置一些分割线
        if (position > 0) {
            // From the second tab on, the layout's divider view is made visible, if there is one;
            // the first tab's divider is left as inflated.
            View divider = view.findViewById(com.taobao.live4anchor.R.id.taolive_divider_view);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        // Each tab gets fresh params: wrap-content width, full height, centered, with 30 dp
        // margins on both sides.
        mTabLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mTabLayoutParams.rightMargin = DisplayUtils2.dpToPx(getContext(), 30);
        mTabLayoutParams.leftMargin = DisplayUtils2.dpToPx(getContext(), 30);

        mTabsContainer.addView(view, position, mTabLayoutParams);
    }

    /**
     * Scrolls so the point offset of the way through the tab sits mScrollOffset px from the left
     * edge: a tab with left 400 and width 200 at offset 0.5 gives 500, minus mScrollOffset. The
     * first tab at rest scrolls to its own left edge. Repeated targets are skipped.
     */
    private void scrollToChild(int position, float offset) {
        if (mTabCount == 0) {
            return;
        }
        mCurrentPosition = position;
        View selectedChild = mTabsContainer.getChildAt(position);
        int newScrollX;
        newScrollX = (int) (selectedChild.getLeft() + selectedChild.getWidth() * offset);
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

        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getHeight();
        final View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (null == currentTab) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While dragging toward the next tab, both edges move linearly between the two tabs:
        // current 100 to 300, next 360 to 500 and offset 0.25 give left 0.25·360 + 0.75·100 = 165
        // and right 0.25·500 + 0.75·300 = 350. The last tab has no next tab.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {

            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            lineLeft = (mCurrentPositionOffset * nextTabLeft + (1f - mCurrentPositionOffset) * lineLeft);
            lineRight = (mCurrentPositionOffset * nextTabRight + (1f - mCurrentPositionOffset) * lineRight);
        }
        // The bar is inset by half of mIndicatorWidth on each side rather than sized to it: with
        // 96, the 165 to 350 span draws from 213 to 302. It is mIndicatorHeight tall and sits
        // mIndicatorMarginBottom above the bottom.
        canvas.drawRect(lineLeft + mIndicatorWidth / 2, height - mIndicatorHeight - mIndicatorMarginBottom, lineRight - mIndicatorWidth / 2, height - mIndicatorMarginBottom, mPaint);
    }

    public void setIndicatorColor(int color) {
        if (mPaint != null) {
            mPaint.setColor(color);
        }
    }

    /**
     * Only the tab at position is marked selected and made fully opaque; the other tabs lose the
     * selected state but keep whatever alpha they had.
     */
    protected void selectTab(int position) {
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            if (tabView != null) {
                if (i == position) {
                    tabView.setSelected(true);
                    tabView.setAlpha(1);
                } else {
                    tabView.setSelected(false);
                }
            }
        }
    }

    //內部封装位置改变进行特效刷新处理
    private class InnerPageListener implements ViewPager.OnPageChangeListener {

        public InnerPageListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stores position and fraction for onDraw and scrolls the strip, then invalidate
            // redraws the bar before the outside listener is told.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;      //positionOffset是手指划过屏幕宽度的百分比，positionOffsetPixels是手指划过的px值
            scrollToChild(position, positionOffset);
            invalidate();

            if (mDelegatePageListener != null) {        //向外辐射OnPageChangeListener事件
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager settles, the strip snaps to the pager's current tab with zero offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(mViewPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {        //向外辐射OnPageChangeListener事件
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);

            if (mDelegatePageListener != null) {        //向外辐射OnPageChangeListener事件
                mDelegatePageListener.onPageSelected(position);
            }
        }

    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState; only the current position is restored,
        // not the offset or the selection.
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
     * The base state is written first and the int after, and the Parcel constructor reads them
     * back in that same order.
     */
    static class SavedState extends BaseSavedState {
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

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }




}
