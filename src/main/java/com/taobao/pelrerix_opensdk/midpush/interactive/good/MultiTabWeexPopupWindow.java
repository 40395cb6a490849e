/*
 * Popup with a tab strip over a ViewPager and one embedded page container per tab.
 * onCreateContentView inflates the layout, wires tab selection and calls initParams. initParams
 * reads the tabs from the current video info, creates and loads a WeexContainerView for each, and
 * hands their views to TabPagerAdapter. show and hide forward to the current container; destroy
 * and fireEvent reach every container.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.good;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo.ItemListTabInfo;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerView;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.tablayout.MultiTabLayout;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

import java.util.ArrayList;
import java.util.Map;

public class MultiTabWeexPopupWindow extends BaseGoodsPackagePopupWindow {
    private MultiTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Null until initParams builds at least one tab, then the first tab's container until a tab
     * event changes it.
     */
    private WeexContainerView mCurFrame;
    /**
     * Kept in the same order as mTabInfos and the pager pages, so one tab position indexes all
     * three.
     */
    private ArrayList<WeexContainerView> mLiveFrames;
    private ArrayList<ItemListTabInfo> mTabInfos;
    private LinearLayout mContentView;

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(getContext())
            .inflate(R.layout.taolive_anchor_muliti_tab_weex_container, null);
        mTabLayout = (MultiTabLayout) mContentView.findViewById(R.id.taolive_anchor_goods_list_multi_tab);
        // The tab layout's first child is taken as the row of tab views, and gets a vertical
        // divider between each pair of tabs.
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getContext().getDrawable(R.drawable.layout_divider_vertical));
        mViewPager = (ViewPager) mContentView.findViewById(R.id.taolive_multi_weex_container_viewpager);
        mTabLayout.addOnTabSelectedListener(new MultiTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MultiTabLayout.Tab tab) {
                // If no containers exist or the position has none, the exception is swallowed and
                // the current container stays as it was.
                try {
                    mCurFrame = mLiveFrames.get(tab.getPosition());
                    mCurFrame.show();
                } catch (Exception e) {

                }

            }

            @Override
            public void onTabUnselected(MultiTabLayout.Tab tab) {
                try {
                    mCurFrame = mLiveFrames.get(tab.getPosition());
                    mCurFrame.show();
                } catch (Exception e) {

                }
            }
        });

        try {
            initParams();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return mContentView;
    }

    private void initParams() throws ClassNotFoundException {
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        // With no tab list, nothing is built: the pager gets no adapter and mCurFrame stays null.
        if (videoInfo != null && videoInfo.extraWeexUrlList != null && videoInfo.extraWeexUrlList.size() > 0) {
            mTabInfos = videoInfo.extraWeexUrlList;
            ArrayList<View> childViews = new ArrayList<>();
            if (mLiveFrames == null) {
                mLiveFrames = new ArrayList<>();
            }

            for (int i = 0; i < mTabInfos.size(); i++) {
                ItemListTabInfo info = mTabInfos.get(i);
                WeexContainerView liveFrame = new WeexContainerView(mContext);
                // urlToB and typeToB are used only when the new goods list switch is on and both
                // are non-empty; otherwise url is loaded with type weex.
                if (TaoLiveOrangeConfig.isNewGoodsListEnabled() && !TextUtils.isEmpty(info.urlToB) && !TextUtils.isEmpty(info.typeToB)) {
                    // Seller list pages get a pageScene parameter: smartControl in the assistant
                    // activity, liveroom elsewhere. The suffix starts with an ampersand, so the
                    // URL must already hold a query string.
                    if (info.urlToB.startsWith("https://market.wapa.taobao.com/app/pm/liveroom/seller-list") || info.urlToB.startsWith("https://market.m.taobao.com/app/pm/liveroom/seller-list")) {
                        // A host app without that activity class counts as not being that activity.
                        if (isAssistantActivity()) {
                            liveFrame.loadUrl(info.urlToB + "&pageScene=smartControl", info.typeToB);
                        } else {
                            liveFrame.loadUrl(info.urlToB + "&pageScene=liveroom", info.typeToB);
                        }
                    } else {
                        liveFrame.loadUrl(info.urlToB, info.typeToB);
                    }
                } else {
                    liveFrame.loadUrl(info.url, "weex");
                }
                mLiveFrames.add(liveFrame);
                childViews.add(liveFrame.getView());
            }


            mCurFrame = mLiveFrames.get(0);
            TabPagerAdapter adapter = new TabPagerAdapter(childViews);
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    private boolean isAssistantActivity() {
        try {
            // The class is looked up by name at run time, so no compile-time dependency on it is
            // needed.
            return Class.forName("com.taobao.live4anchor.assistant.AssistantLiveActivity").isInstance(mContext);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public MultiTabWeexPopupWindow(Activity aty, int theme, boolean popLeft) {
        super(aty, theme, popLeft);

    }

    public MultiTabWeexPopupWindow(Activity anchorLiveRoomActivity) {
        super(anchorLiveRoomActivity);
    }

    @Override
    public void addProduct(LiveItem item) {

    }

    @Override
    public void showPackage() {
        show();
    }

    @Override
    public void show() {
        super.show();
        if (mCurFrame != null) {
            mCurFrame.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mCurFrame != null) {
            mCurFrame.hide();
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void destroy() {
        if (mLiveFrames != null) {
            for (int i = 0; i < mLiveFrames.size(); i++) {
                mLiveFrames.get(i).onDestroy();
            }
        }
    }

    @Override
    public void fireEvent(String type, Map<String, Object> params) {
        // Every container receives params under one fixed message name, whatever type is given.
        if (mLiveFrames != null) {
            for (int i = 0; i < mLiveFrames.size(); i++) {
                mLiveFrames.get(i).postMessage("PelreRixWVPlugin.Event.message", params);
            }
        }
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics metrics) {
        // A popup from the right is a square with the display height as its side, e.g. 1920 by
        // 1920. Otherwise it spans the full width and 11/16 of the screen height, e.g. 1920 * 11 /
        // 16 = 1320 px, with integer division rounding down.
        WindowManager.LayoutParams flp = getWindow().getAttributes();
        if (mbPopFromRight) {
            flp.gravity = Gravity.RIGHT | Gravity.TOP;
            flp.width = metrics.heightPixels;
            flp.height = metrics.heightPixels;
        } else {
            flp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            flp.width = metrics.widthPixels;
            flp.height = AndroidUtils.getScreenHeight(mContext) * 11 / 16;
        }
        return flp;
    }


    /**
     * Its pages are container views created up front, so the adapter only attaches and detaches
     * them.
     */
    private class TabPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public TabPagerAdapter(ArrayList<View> data) {
            views = data;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // Removing first means addView is never handed a view that is already a child of this
            // container.
            container.removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of mTabInfos, or an empty list, gives no title.
            if (mTabInfos != null && mTabInfos.size() > 0 && position < mTabInfos.size()) {
                return mTabInfos.get(position).title;
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on each data set change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
