/*
 * Builds the full-screen UI of a replay. showByStatus may start the message-info fetch, depending
 * on a config flag. It builds the chat, input, favor, shopping and group components only when the
 * video info says comments are both published and fetched through Mtop. It then lifts the bottom
 * bar and the time-shift list by the progress-bar height. The pager setup, page indices and
 * mLastPagePos handling follow the same rules as FullScreenLiveFrame. onDestroy stops the message
 * fetch under the same config flag that started it.
 */
package com.taobao.taolive.room.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.morelive.TaoMoreLiveFrame;
import com.taobao.taolive.room.ui.timeshift.TimeShiftItemListFrame;
import com.taobao.taolive.room.ui.view.PassEventViewPager;
import com.taobao.taolive.room.utils.ClickUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.ArrayList;

public class FullScreenReplayFrame extends FullScreenFrame {

    public FullScreenReplayFrame(Context context, boolean landscape) {
        super(context, landscape);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        super.onCreateView(viewStub);
    }

    /**
     * 吊顶页，关注页，背面页
     */

    private int mLastPagePos = 1;

    private TaoMoreLiveFrame mTaoMoreLiveFrame;

    @Override
    protected void initAdView() {
        // The more-live page exists only under this switch; a failed construction is swallowed, so
        // mAdView may stay null and initViewPager falls back to the base pager.
        if (!PelreRixGlobals.useNewMoreLive()) {
            return;
        }
        try {
            mTaoMoreLiveFrame = new TaoMoreLiveFrame(mContext, mLandscape);
            mAdView = mTaoMoreLiveFrame.getContainerView();
            addComponent(mTaoMoreLiveFrame);
        } catch (Exception e) {
        }
    }

    protected void initAdapters() {
        // Page i maps to 0 = more-live, 1 = front, 2 = back; with pageCount 2 the back view is
        // left out.
        ArrayList views = new ArrayList();
        for (int i = 0; i < pageCount; i++) {
            if (i == 0) {
                views.add(mAdView);
            } else if (i == 1) {
                views.add(mFrontView);
            } else if (i == 2) {
                views.add(mBackView);
            }
        }
        simpleAdapter = new SimpleAdapter(views);
    }

    @Override
    protected void initViewPager() {

        // Landscape, a global scroll-disable switch or a missing more-live view keep the base
        // class pager.
        if (mLandscape || PelreRixGlobals.disableHorizontalScroll || mAdView == null) {
            super.initViewPager();
            return;
        }

        // With the live shop on there are 2 pages and no back page; otherwise 3.
        pageCount = PelreRixGlobals.openLiveShop() ? 2 : 3;
        initAdapters();
        mViewPager = (PassEventViewPager) mContainer.findViewById(R.id.taolive_viewpager);
        mViewPagerBackground = mContainer.findViewById(R.id.taolive_viewpager_background);
        mViewPager.setAdapter(simpleAdapter);
        mViewPager.setCurrentItem(1);
        simpleAdapter.notifyDataSetChanged();
        if (PelreRixGlobals.openDoubleClickFav()) {
            // Read once here, so a later change to the clear-screen switch does not affect single
            // taps.
            final boolean isNeedSingleClick = PelreRixGlobals.enableClearScreen();
            ClickUtil.OnMultiClickListener onMultiClickListener = new ClickUtil.OnMultiClickListener() {
                @Override
                public void onSingleClickListener() {
                    // Taps on the more-live page (0) are ignored; elsewhere the posted value is
                    // the inverse of the current isClearScreen.
                    if (mLastPagePos != 0) {
                        if (isNeedSingleClick) {
                            EventBus2.getInstance().postEvent("com.taobao.taolive.room.clean_screen", !isClearScreen);
                        }
                    }
                }

                @Override
                public void onMultiClickListener(int n, PointF point) {
                    EventBus2.getInstance().sendEvent("com.taolive.taolive.room.mediaplatform_addfavor");
                    EventBus2.getInstance().postEvent("com.taolive.taolive.room.double_click_favor_show", point);
                    TrackUtils.trackBtnWithExtras("doublelike_CLK");
                }
            };
            mViewPager.setOnClearClickListener(onMultiClickListener, mLandscape);
        } else if (PelreRixGlobals.enableClearScreen()) {
            ClickUtil.OnClickListener onClickListener = new ClickUtil.OnClickListener() {
                @Override
                public void onClickListener() {
                    if (mLastPagePos != 0) {
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.clean_screen", !isClearScreen);
                    }
                }
            };
            mViewPager.setOnClearClickListener(onClickListener, mLandscape);
        }
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.can_show_liveshop", true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tells the more-live frame whether its page is now the visible one.
                if (position == 0) {
                    if (mTaoMoreLiveFrame != null) {
                        mTaoMoreLiveFrame.pageShow(true);
                    }
                } else {
                    if (mTaoMoreLiveFrame != null) {
                        mTaoMoreLiveFrame.pageShow(false);
                    }
                }
                mLastPagePos = position;
                // The flip flag is true only for the back page; page 0 posts no flip event, and
                // the live shop is allowed only on page 1.
                if (position == 1 || position == 2) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_screen_flipped", position == 2);
                }
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.can_show_liveshop", position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // For a page left of centre, the alpha is 1 + position, for example 0.6 at -0.4,
                // and only while the last selected page is 0 or 1.
                if (mLastPagePos == 1) {
                    if (position < 0 && mViewPagerBackground != null) {
                        mViewPagerBackground.setAlpha(1 - (-position));
                    }
                } else if (mLastPagePos == 0) {
                    if (position < 0 && mViewPagerBackground != null) {
                        mViewPagerBackground.setAlpha(1 - (-position));
                    }
                }
            }
        });
    }

    @Override
    protected void showByStatus() {
        // Whether a replay fetches message info is decided by config; onDestroy checks the same
        // flag before stopping the fetch.
        if (TaoLiveConfig.playbackRequestMessInfo()) {
            getMessageInfo();
        }
        // 播放界面显示逻辑默认直接显示；
        showReplay();
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            // In landscape with Mtop comments, the bottom bar gets a bottom margin equal to the
            // progress-bar height so the two do not overlap.
            if (mLandscape && mFrontView != null
                    && videoInfo.publishCommentsUseMtop && videoInfo.fetchCommentsUseMtop) {
                LinearLayout v = (LinearLayout) mFrontView.findViewById(R.id.taolive_bottom_bar);
                if (v != null) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        relativeLayoutParams.setMargins(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.taolive_default_progressbar_heigh));
                    }
                }
            }
        }

        if (mFrontView != null) {
            ViewStub viewStub = (ViewStub) mFrontView.findViewById(R.id.taolive_timeshift_babylist);
            // The time-shift list stub is given the same bottom margin; the cast check leaves
            // other parent layouts untouched.
            if (viewStub != null) {
                ViewGroup.LayoutParams layoutParams = viewStub.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    relativeLayoutParams.setMargins(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.taolive_default_progressbar_heigh));
                }
            }
        }
    }

    private void initTimeShiftBabyList() {
        // Each call inflates and adds a new list frame; showReplay makes the only call.
        TimeShiftItemListFrame babyListFrame = new TimeShiftItemListFrame(mContext);
        babyListFrame.onCreateView((ViewStub) mFrontView.findViewById(R.id.taolive_timeshift_babylist_new));
        addComponent(babyListFrame);
    }

    private void showReplay() {
        // Posted before any component is built, whether or not the comment features end up
        // enabled.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.update_chat_frame", true);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // 支持发言信息时需要进行显示；
        if (videoInfo != null && videoInfo.publishCommentsUseMtop && videoInfo.fetchCommentsUseMtop) {
            initChat();
            initInput();
            initFavor();
            initShowCase();
            initStageGroup();
            // The time-shift product list is added only when the host adapter supports that
            // function.
            if (TLiveAdapter.getInstance().isSupportFunction("timeShift")) {
                initTimeShiftBabyList();
            }
        }
    }

    @Override
    public void onEvent(String event, Object o) {
        // The base frame handles the event first; a root-view click on the more-live page (0) is
        // then re-sent as a click_root_view event.
        super.onEvent(event, o);
        if ("com.taobao.taolive.room.root_view_click".equals(event)) {
            // mViewPager is dereferenced without a null check, so this branch relies on the pager
            // having been set up before such an event arrives.
            if (mViewPager.getCurrentItem() == 0) {
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.click_root_view");
            }
        }
    }

    // 获取消息数据
    private void getMessageInfo() {
        // Nothing is fetched while the detail data or its broadcaster is null.
        if (mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
            LiveDetailMessInfo.getInstance().start(mLiveDetailData.broadCaster.accountId, mLiveDetailData.liveId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TaoLiveConfig.playbackRequestMessInfo()) {
            LiveDetailMessInfo.getInstance().onDestroy();
        }
    }
}
