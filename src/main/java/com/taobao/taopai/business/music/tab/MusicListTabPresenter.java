/*
 * Shows two music tabs, recommended and liked, in one scrolling view. It sends scope changes,
 * scroll-to-bottom events and exposure checks to whichever tab mType marks as shown. The like tab
 * reports its like toggles to the recommend presenter, which passes them on to its own lists. Tab
 * clicks change mType and swap which child is in scope, and isLikeChanged combines both tabs'
 * flags for the hosting screen.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.view.ObservableNestedScrollView;

public class MusicListTabPresenter extends BasePresenter implements IMusicTabClickListener {

    private MusicTabView mMusicTabsView;

    private MusicLikeTabPresenter mLikePresenter;
    private MusicRecommendTabPresenter mRecommendPresenter;

    /**
     * 0 means the recommend tab is shown and 1 means the like tab; it starts at 0 to match
     * showRecommend at the end of initData.
     */
    private int mType = 0;

    public MusicListTabPresenter(Context context,TaopaiParams params,Intent intent) {
        super(context);
        initData(params, intent);
    }

    @Override
    public View getView() {
        return mMusicTabsView;
    }

    private void initData(TaopaiParams params, Intent intent) {
        mLikePresenter = new MusicLikeTabPresenter(mContext, params);
        mRecommendPresenter = new MusicRecommendTabPresenter(mContext, params, intent);
        // Like toggles made in the like tab go to the recommend presenter through its
        // onMusicLikeChanged.
        mLikePresenter.setMusicLikeListener(mRecommendPresenter);
        mMusicTabsView = new MusicTabView(mContext, mRecommendPresenter.getView(), mLikePresenter.getView());

        mMusicTabsView.setOnScrollListener(new ObservableNestedScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(NestedScrollView nestedScrollView, int i) {
                //监听滑动状态变化事件
                if (i == 0) {
                    checkExposure();
                }
            }

            @Override
            public void onScroll(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {
                //监听滑动事件
                if (t == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    //监听滑动到底部事件
                    onScrollToBottom();
                }
            }
        });
        // The recommend tab is shown first, matching mType's starting value of 0.
        mMusicTabsView.showRecommend();
    }

    @Override
    public void performCreate() {
        mRecommendPresenter.performCreate();
        mLikePresenter.performCreate();
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();

        // Entering scope again brings back the last selected tab and keeps the other one out of
        // scope.
        if (mType == 1) {
            mLikePresenter.performEnterScope();
            mRecommendPresenter.performExitScope();
        } else {
            mRecommendPresenter.performEnterScope();
            mLikePresenter.performExitScope();
        }
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mRecommendPresenter.performExitScope();
        mLikePresenter.performExitScope();
    }

    @Override
    public void onLikeClick() {
        mType = 1;
        mMusicTabsView.showLike();
        // The like tab is told about the click through onTabClick rather than performEnterScope,
        // and the recommend tab leaves scope.
        mLikePresenter.onTabClick();
        mRecommendPresenter.performExitScope();

    }

    @Override
    public void onRecommendClick() {
        mType = 0;
        mMusicTabsView.showRecommend();
        mRecommendPresenter.performEnterScope();
        mLikePresenter.performExitScope();
    }

    /**
     * True if either tab toggled any like; the hosting screen reads it on close.
     */
    public boolean isLikeChanged() {
        return mLikePresenter.isLikeChanged() || mRecommendPresenter.isLikeChanged();
    }

    /**
     * Only the visible tab loads more items when the bottom is reached.
     */
    private void onScrollToBottom() {
        if (mType == 1) {
            mLikePresenter.onScrollToBottom();
        } else {
            mRecommendPresenter.onScrollToBottom();
        }
    }

    private void checkExposure() {
        if (mType == 1) {
            mLikePresenter.checkExposure();
        } else {
            mRecommendPresenter.checkExposure();
        }
    }
}
