/*
 * Shows a goods-list popup with one Weex page per tab. When the content view is created,
 * initParams reads the extra Weex URLs from the global video info, builds one WeexAucLiveFrame per
 * URL and feeds their views to a ViewPager linked to the TabLayout. Tab selection updates
 * mCurFrame, which show() and hide() act on after the window's own show or hide. destroy() ends
 * every frame.
 */
package com.taobao.live4anchor.live.good;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.frame.WeexAucLiveFrame;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.utils.DensityUtil;

import java.util.ArrayList;

public class MultiTabWeexPopupWindow extends BaseGoodsPackagePopupWindow {


    private LinearLayout mContentView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles and URLs, shared by initParams and the adapter's getPageTitle.
     */
    private ArrayList<VideoInfo.ItemListTabInfo> mTabInfos;
    /**
     * One frame per tab, in tab order, so a tab position indexes it directly.
     */
    private ArrayList<WeexAucLiveFrame> mLiveFrames;
    /**
     * The frame that show() and hide() act on; it stays null until initParams finds at least one
     * URL.
     */
    private WeexAucLiveFrame mCurFrame;

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.taolive_anchor_muliti_tab_weex_container, null);
        mTabLayout = (TabLayout) mContentView.findViewById(R.id.taolive_anchor_goods_list_multi_tab);
        // The TabLayout's first child is the strip holding the tabs, so dividers are drawn between
        // the tabs.
        LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        mTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabStrip.setDividerDrawable(getContext().getDrawable(R.drawable.layout_divider_vertical));
        mViewPager = (ViewPager) mContentView.findViewById(R.id.taolive_multi_weex_container_viewpager);

        // Selecting or reselecting a tab makes its frame current and shows it. If no frames were
        // built, mLiveFrames is null and the exception is caught, so the tap does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    mCurFrame = mLiveFrames.get(tab.getPosition());
                    mCurFrame.show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                try {
                    mCurFrame = mLiveFrames.get(tab.getPosition());
                    mCurFrame.show();
                } catch (Exception e) {
                }
            }
        });
        // Runs after the views are found, because initParams sets the adapter on them.
        initParams();
        return mContentView;
    }

    private void initParams() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // With no video info or no extra URLs, nothing is built: the pager gets no adapter and
        // mCurFrame stays null.
        if (videoInfo != null && videoInfo.extraWeexUrlList != null && videoInfo.extraWeexUrlList.size() > 0) {
            mTabInfos = videoInfo.extraWeexUrlList;
            ArrayList<View> mWeexViews = new ArrayList<>();

            if (mLiveFrames == null) {
                mLiveFrames = new ArrayList<>();
            }

            for (int i = 0; i < mTabInfos.size(); i++) {
                VideoInfo.ItemListTabInfo info = mTabInfos.get(i);
                WeexAucLiveFrame mLiveFrame = new WeexAucLiveFrame(mContext);
                mLiveFrame.init(info.url);
                mLiveFrames.add(mLiveFrame);
                mWeexViews.add(mLiveFrame.getView());
            }

            // The first tab is current at the start, matching the pager's first page.
            mCurFrame = mLiveFrames.get(0);
            SimpleAdapter adapter = new SimpleAdapter(mWeexViews);
            mViewPager.setAdapter(adapter);
            // Creates the tabs from the adapter, titled by getPageTitle.
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }


    public MultiTabWeexPopupWindow(Activity context, int themeResId, boolean bPopFromRight) {
        super(context, themeResId, bPopFromRight);
    }

    public MultiTabWeexPopupWindow(Activity context) {
        super(context);
    }

    @Override
    public void addProduct(LiveItem product) {

    }

    @Override
    public void showPackage() {
        show();
    }

    @Override
    public void show() {
        // Shows the window, then the current frame if there is one; hide() does the same in
        // hiding.
        super.show();
        if (mCurFrame != null) mCurFrame.show();
    }

    @Override
    public void hide() {
        super.hide();
        if (mCurFrame != null) mCurFrame.hide();

    }

    /**
     * Left empty, so the call from GoodListFrame.hide() has no effect here.
     */
    @Override
    public void onInvisible() {
    }

    @Override
    public void destroy() {
        // Calls onDestroy on each frame but keeps the list and mCurFrame.
        if (mLiveFrames != null) {
            for (int i = 0; i < mLiveFrames.size(); i++) {
                WeexAucLiveFrame mLiveFrame = mLiveFrames.get(i);
                mLiveFrame.onDestroy();
            }
        }
    }


    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // Popping from the right gives a square window at the top right, with both sides equal to
        // the screen height; otherwise the window spans the full width at the bottom and is 450 dp
        // tall. A 1920x1080 screen popping from the right gives 1080x1080.
        if (mbPopFromRight) {
            localLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            localLayoutParams.width = dm.heightPixels;
            localLayoutParams.height = dm.heightPixels;
        } else {
            localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            localLayoutParams.width = dm.widthPixels;
            localLayoutParams.height = DensityUtil.dip2px(mContext, 450.0F);
        }
        return localLayoutParams;
    }

    /**
     * Serves the prebuilt Weex views as pages; no views are created here.
     */
    private class SimpleAdapter extends PagerAdapter {

        private ArrayList<View> mViewList;

        public SimpleAdapter(ArrayList<View> list) {
            this.mViewList = list;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            // Removing the view first lets a page still attached to this container be added again
            // without addView failing because the view already has a parent.
            container.removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public View getItem(int pos) {
            return mViewList != null && pos < mViewList.size() ? mViewList.get(pos) : null;
        }

        public void onDestroy() {
            if (mViewList != null) {
                mViewList.clear();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Takes titles from mTabInfos by position; a position out of range gives null.
            if (mTabInfos != null && mTabInfos.size() > 0 && position < mTabInfos.size()) {
                return mTabInfos.get(position).title;
            }
            return null;
        }
    }
}
