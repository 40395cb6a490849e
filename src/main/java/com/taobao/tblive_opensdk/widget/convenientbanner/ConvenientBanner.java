package com.taobao.tblive_opensdk.widget.convenientbanner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.tblive_opensdk.widget.convenientbanner.adapter.CBPageAdapter;
import com.taobao.tblive_opensdk.widget.convenientbanner.helper.LoopPageScroller;
import com.taobao.tblive_opensdk.widget.convenientbanner.holder.HolderCreator;
import com.taobao.tblive_opensdk.widget.convenientbanner.listener.PageIndicator;
import com.taobao.tblive_opensdk.widget.convenientbanner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages: the pages a HolderCreator makes for each data item sit side by side in a
 * CBLoopViewPager that LoopPageScroller snaps page by page, with a row of indicator dots at the
 * bottom. Looping is on until setCanLoop(false); page numbers given and returned are data indices.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    private List<T> mDatas;
    private int[] mIndicatorIds;
    private final ArrayList<ImageView> mPointViews = new ArrayList<>();
    private CBPageAdapter<T> mPageAdapter;
    private CBLoopViewPager mViewPager;
    private LinearLayout mPointContainer;
    private final LoopPageScroller mScroller = new LoopPageScroller();
    private boolean mCanLoop = true;

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new CBLoopViewPager(context);
        mViewPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(CENTER_HORIZONTAL);
        addView(mPointContainer, pointParams);

        mScroller.attachViewPager(mViewPager);
    }

    /**
     * Shows one page per item; a banner that loops starts on the middle copy of its pages.
     */
    public ConvenientBanner<T> setPages(HolderCreator holderCreator, List<T> datas) {
        mDatas = datas;
        mPageAdapter = new CBPageAdapter<>(holderCreator, datas, mCanLoop);
        mViewPager.setAdapter(mPageAdapter);
        if (mIndicatorIds != null) {
            setPageIndicator(mIndicatorIds);
        }
        mScroller.setInitialPosition(firstPosition());
        return this;
    }

    /**
     * One dot per page, {@code ids[0]} on the current page and {@code ids[1]} on the others; dots
     * set before the pages are made when setPages runs.
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        mPointContainer.removeAllViews();
        mPointViews.clear();
        if (mDatas == null) {
            return this;
        }
        int current = mDatas.isEmpty() ? -1 : getCurrentItem();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(5, 0, 5, 0);
            point.setImageResource(i == current ? ids[0] : ids[1]);
            mPointViews.add(point);
            mPointContainer.addView(point);
        }
        mScroller.setOnPageChangeListener(new PageIndicator(mPointViews, ids));
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        if (mPageAdapter != null) {
            mPageAdapter.setInfiniteLoop(canLoop);
            mPageAdapter.notifyDataSetChanged();
            mScroller.setInitialPosition(firstPosition());
            mScroller.setCurrentItem(firstPosition());
        }
        return this;
    }

    /**
     * The data index of the page shown.
     */
    public int getCurrentItem() {
        if (mPageAdapter == null || mPageAdapter.getRealCount() == 0) {
            return 0;
        }
        return mScroller.getRealPosition();
    }

    public void setCurrentItem(int page, boolean smoothScroll) {
        mScroller.setCurrentItem(mCanLoop ? mDatas.size() + page : page, smoothScroll);
    }

    private int firstPosition() {
        return mCanLoop ? mDatas.size() : 0;
    }
}
