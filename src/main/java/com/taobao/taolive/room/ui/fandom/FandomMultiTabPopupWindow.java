/*
 * Builds a tabbed popup with one page per pre-live entry in the global fandom info, each page
 * holding a goods frame for that entry and titled by its start date. Page selection is driven by
 * live id: the globally current fandom live picks the page, and the base class selection is used
 * when there is none. Video-play notices go to every goods page, while data requests go only to
 * the current one. The tab bar and its shadow are hidden when there are fewer than two entries,
 * and an empty view is shown when there are none.
 */
package com.taobao.taolive.room.ui.fandom;

import android.app.Activity;
import android.view.View;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.MultiTabPopupWindow;
import com.taobao.taolive.room.utils.StringUtil;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FandomMultiTabPopupWindow extends MultiTabPopupWindow {
    private View mShadow;
    private View mEmptyView;
    private boolean mLandscape;

    public FandomMultiTabPopupWindow(Activity activity, boolean landscape) {
        super(activity);
        mLandscape = landscape;
    }

    public void startGetItemList() {
        // Only the currently selected page is asked for data, and only if it is a goods frame.
        if (mCurFrame instanceof FandomPreLiveGoodsFame) {
            ((FandomPreLiveGoodsFame) mCurFrame).requestData();
        }
    }

    public void onVideoPlay(String liveId) {
        // Every goods page is told which live id is playing, not just the current one; an empty id
        // is ignored.
        if (mPagesData != null && !StringUtil.isEmpty(liveId)) {
            for (PageData data : mPagesData) {
                if (data.frame instanceof FandomPreLiveGoodsFame) {
                    ((FandomPreLiveGoodsFame) data.frame).onVideoPlay(liveId);
                }
            }
        }
    }

    public void updateCurrentPage(String liveId) {
        if (mPagesData != null && mPagesData.size() > 0) {
            // An empty id falls back to the base selection; an id that matches no page leaves the
            // current frame and the pager as they are.
            if (StringUtil.isEmpty(liveId)) {
                super.updateCurrentPage();
                return;
            }
            for (int i = 0; i < mPagesData.size(); i++) {
                // The cast relies on every page having been built by makePage, which is how
                // getPagesData creates them.
                FandomPageData data = (FandomPageData) mPagesData.get(i);
                if (liveId.equals(data.liveId)) {
                    mCurFrame = data.frame;
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.taolive_fandom_muliti_tab_container;
    }

    @Override
    protected List<PageData> getPagesData() {
        // Returns null when there is no fandom info or no pre-live list; otherwise it returns one
        // page per non-null entry, in list order.
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        if (fandomInfo != null && fandomInfo.preLives != null) {
            List<PageData> data = new ArrayList<PageData>();
            for (FandomPreLiveInfo info : fandomInfo.preLives) {
                if(info == null){
                    continue;
                }
                data.add(makePage(info));
            }
            return data;
        }
        return null;
    }

    @Override
    protected void updateCurrentPage() {
        if (mPagesData != null && mPagesData.size() > 0) {
            // Prefers the globally current fandom live; without one, the base class picks the
            // page.
            FandomPreLiveInfo info = PelreRixGlobals.getCurFandomLive();
            if (info == null) {
                super.updateCurrentPage();
                return;
            }
            updateCurrentPage(info.liveId);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEmptyView = mContentView.findViewById(R.id.taolive_fandom_goods_list_empty);
        AliUrlImageView imageURL = mContentView.findViewById(
                R.id.taolive_fandom_error_img);
        imageURL.setImageUrl("https://img.example/tfs/TB1V0k7ZQY2gK0jSZFgXXc5OFXa-330-330.png");
        mShadow = mContentView.findViewById(R.id.taolive_multi_shadow);
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        if (fandomInfo == null) {
            return;
        }
        // A missing or empty list hides the tabs and shows the empty view; a single entry only
        // hides the tabs, since there is nothing to switch between. A null fandom info skips both
        // and leaves the layout as inflated.
        if (fandomInfo.preLives == null || fandomInfo.preLives.isEmpty()) {
            hideTap();
            showEmpty();
        }
        if (fandomInfo.preLives != null && fandomInfo.preLives.size() < 2) {
            hideTap();
        }
    }

    @Override
    protected void hideTap() {
        super.hideTap();
        if (mShadow != null) {
            // INVISIBLE rather than GONE keeps the shadow's space in the layout.
            mShadow.setVisibility(View.INVISIBLE);
        }
    }

    protected void showEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private PageData makePage(FandomPreLiveInfo info) {
        FandomPageData pageData = new FandomPageData();
        // startTime is parsed as epoch milliseconds, so a start on 7 March gives the tab title
        // "3.7".
        pageData.title = timestamp2Date(StringUtil.parseLong(info.startTime));
        pageData.frame = new FandomPreLiveGoodsFame(mContext, mLandscape, info);
        pageData.liveId = info.liveId;
        return pageData;
    }

    // Formats the timestamp as "month.day"
    private static String timestamp2Date(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Calendar.MONTH is zero-based, hence the +1; the device's default time zone decides which
        // day is shown.
        return (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE);
    }

    /**
     * Carries the live id so that updateCurrentPage(String) can find a page by it.
     */
    protected static class FandomPageData extends PageData {
        public String liveId;

        public FandomPageData() {}
    }
}
