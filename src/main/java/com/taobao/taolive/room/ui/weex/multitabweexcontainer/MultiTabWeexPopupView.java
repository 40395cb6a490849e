/*
 * Popup panel that shows one WeexAucLiveFrame per tab, with the tab list taken from the current
 * video info, inside a ViewPager driven by a MultiSlidingTabStrip. onCreateContentView inflates
 * the layout, registers the strip's delegate page listener, and builds the frames and pager
 * adapter in initParams. It then binds the strip to the pager only if an adapter was set.
 * mCurFrame follows the selected page; show, hide and fireGlobalEvent go to that frame alone,
 * while destroy tears down every frame and the strip.
 */
package com.taobao.taolive.room.ui.weex.multitabweexcontainer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.BaseGoodsPackagePopupView;
import com.taobao.taolive.room.ui.weex.WeexAucLiveFrame;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.ArrayList;
import java.util.Map;

public class MultiTabWeexPopupView extends BaseGoodsPackagePopupView {
    private MultiSlidingTabStrip mSlidingTabStrip;//滚动tab
    private ViewPager mViewPager;//viewPager
    private ArrayList<VideoInfo.ItemListTabInfo> mTabInfos;//tab配置信息
    /**
     * Frames are kept in tab order, so index i is the frame shown at pager position i.
     * onPageSelected relies on this to pick mCurFrame.
     */
    private ArrayList<WeexAucLiveFrame> mLiveFrames;//存储所有weex容器引用
    private WeexAucLiveFrame mCurFrame;//当前显示的weex容器

    public MultiTabWeexPopupView(@NonNull Context context, @NonNull final ViewGroup rootViewGroup) {
        super(context, rootViewGroup);
    }

    public MultiTabWeexPopupView(@NonNull Context context, @NonNull final ViewGroup rootViewGroup, boolean fromRight) {
        super(context, rootViewGroup, fromRight);

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void showPackage() {
        // Showing the package is the same as showing the popup with its current frame.
        show();
    }

    @Override
    public void show() {
        // The base popup is shown first, then only the selected frame is told to show; frames on
        // other pages are not notified.
        super.show();
        if (null != mCurFrame) {
            mCurFrame.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (null != mCurFrame) {
            mCurFrame.hide();
        }
    }

    @Override
    public void addProduct(LiveItem liveItem) {

    }

    @Override
    public void destroy() {
        // Every frame created in initParams gets onDestroy. The strip is destroyed explicitly
        // because MultiSlidingTabStrip keeps its views across detach.
        if (null != mLiveFrames) {
            for (int i = 0; i < mLiveFrames.size(); i++) {
                WeexAucLiveFrame frame = mLiveFrames.get(i);
                frame.onDestroy();
            }
        }
        if(mSlidingTabStrip != null){
            mSlidingTabStrip.destroy();
        }
    }

    public void fireGlobalEvent(String eventName, Map<String, Object> eventExtraInfo) {
        // The event name is not passed on: only the extra info map is serialized to a JSON string
        // with fastjson and handed to the selected frame. Nothing happens when there is no frame
        // yet or the map is null.
        if (null != mCurFrame && null != eventExtraInfo) {
            mCurFrame.fireEvent(JSONObject.toJSONString(eventExtraInfo));
        }
    }

    @Override
    public View onCreateContentView(ViewGroup contentView) {
        // Without a container nothing is inflated and no frames are built.
        if (null == contentView) {
            return null;
        }

        mContentView = contentView;
        LinearLayout lly = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.taolive_muliti_tab_weex_container, null);
        mViewPager = (ViewPager) lly.findViewById(R.id.taolive_multi_weex_container_viewpager);
        mSlidingTabStrip = (MultiSlidingTabStrip) lly.findViewById(R.id.taolive_multi_weex_container_tab_strip);
        // The listener is set as the strip's delegate, which the strip's inner PageListener
        // forwards to once setViewPager runs. A selection moves mCurFrame to the frame at that
        // index and shows it; any exception, for example when mLiveFrames was never created, is
        // swallowed.
        mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                try {
                    mCurFrame = mLiveFrames.get(i);
                    mCurFrame.show();
                } catch (Exception e) {

                }
            }
        });

        initParams();

        // setViewPager throws IllegalStateException on a pager without an adapter. initParams sets
        // one only when tabs were configured, so with no tabs the strip stays unbound and empty.
        if (mViewPager.getAdapter() != null) {
            mSlidingTabStrip.setViewPager(mViewPager);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContentView.addView(lly, lp);

        return mContentView;
    }

    @Override
    protected FrameLayout.LayoutParams onCreateLayoutParams(View v, DisplayMetrics dm) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if(lp == null){
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // From the right, the panel is a square sized by the screen height at the top right. From
        // the bottom, it is full width and 65% of the screen height: for example, a 2000 px tall
        // screen gives 1300 px.
        if (mbPopFromRight) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.width = dm.heightPixels;//横屏,宽是高
            lp.height = dm.heightPixels;
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.width = dm.widthPixels;

            lp.height = (int) (AndroidUtils.getScreenHeight() * 0.65f);
        }
        return lp;
    }

    private void initParams() {
        // Tab configuration comes from PelreRixGlobals' video info. Missing info or an empty
        // extraWeexUrlList returns before any frame or adapter is created.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();

        if (null == videoInfo) {
            return;
        }
        if (null == videoInfo.extraWeexUrlList || videoInfo.extraWeexUrlList.size() <= 0) {
            return;
        }

        mTabInfos = videoInfo.extraWeexUrlList;
        ArrayList<View> mWeexContainers = new ArrayList<>();
        if (mLiveFrames == null) {
            mLiveFrames = new ArrayList<>();
        }

        WeexAucLiveFrame frame;
        for (int i = 0; i < mTabInfos.size(); i++) {
            VideoInfo.ItemListTabInfo liveItemListTabInfo = mTabInfos.get(i);
            frame = new WeexAucLiveFrame(mContext);

            // The width parameter is joined with & when the url already has a query, otherwise
            // with ?. For example, "a.js" becomes "a.js?supportWidth=auto" and "a.js?x=1" becomes
            // "a.js?x=1&supportWidth=auto". The tab info object itself is rewritten, so running
            // this again on the same info appends the parameter again.
            if (!TextUtils.isEmpty(liveItemListTabInfo.url)) {
                if (liveItemListTabInfo.url.contains("?")) {
                    liveItemListTabInfo.url = liveItemListTabInfo.url + "&supportWidth=auto";
                } else {
                    liveItemListTabInfo.url = liveItemListTabInfo.url + "?supportWidth=auto";
                }
            }
            // Empty urls are passed to init unchanged.
            frame.init(liveItemListTabInfo.url);

            mLiveFrames.add(frame);
            mWeexContainers.add(frame.getView());
        }

        // The pager opens on page 0, so the first frame starts as current until a page selection
        // changes it.
        mCurFrame = mLiveFrames.get(0);
        SimpleAdapter simpleAdapter = new SimpleAdapter(mWeexContainers);
        mViewPager.setAdapter(simpleAdapter);
    }

    /**
     * Pager adapter over a fixed list of prebuilt views, one per tab; page titles come from
     * mTabInfos at the same index.
     */
    private class SimpleAdapter extends PagerAdapter {
        private ArrayList<View> mViewList;

        public SimpleAdapter(ArrayList<View> viewList) {
            mViewList = viewList;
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
        public Object instantiateItem(ViewGroup parent, int position) {
            // Detaching the view from the pager first keeps addView from failing with
            // IllegalStateException when the pager still holds it.
            View child = mViewList.get(position);
            parent.removeView(child);
            parent.addView(child);
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object val) {
            container.removeView((View) val);
        }

        //这里使用POSITION_NONE，不使用选择状态下的缓存
        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, a notifyDataSetChanged on this adapter makes the pager drop and
            // re-instantiate every page.
            return POSITION_NONE;
        }

        public View getItem(int index) {
            View view = null;
            // An index past the end gives null instead of throwing.
            if (null != mViewList && index < mViewList.size()) {
                view = mViewList.get(index);
            }
            return view;
        }

        public void onDestroy() {
            if (null == mViewList) {
                return;
            }

            // This clears the same list initParams built, which the pager is still reading its
            // count from.
            mViewList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions, or a missing tab list, give a null title.
            if (mTabInfos != null && mTabInfos.size() > 0 && position < mTabInfos.size()) {
                return mTabInfos.get(position).title;
            }
            return null;
        }
    }
}
