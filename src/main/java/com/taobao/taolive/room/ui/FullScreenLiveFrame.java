/*
 * Builds the full-screen UI of a live broadcast. showByStatus first starts the message-info fetch,
 * then adds the chat, input, gift, favor, shopping, auction and other overlay components to the
 * front view. Each constructor registers the frame with the video engine for message type 1004
 * only, and onDestroy unregisters it. When a 1004 message arrives, mIsEnd and mLiveEndMessage are
 * set, so the end overlay can be shown then or replayed later from the backToLive event. In
 * portrait, with a more-live view available, the pager holds the more-live page, the front view
 * and the back view, starting on the front view. mLastPagePos tracks the selected page so that the
 * tap and background-fade handlers can react to it.
 */
package com.taobao.taolive.room.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.TppBaseParam;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.morelive.TaoMoreLiveFrame;
import com.taobao.taolive.room.ui.newendview.NewEndViewFrame;
import com.taobao.taolive.room.ui.system_component.SystemComponentFrame;
import com.taobao.taolive.room.ui.view.PassEventViewPager;
import com.taobao.taolive.room.ui.weex.AuctionLiveFrame;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.ClickUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.LiveEndMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.valtebex.taolive.sdk.utils.VideoStatus;

import java.util.ArrayList;

public class FullScreenLiveFrame extends FullScreenFrame implements EventListener2, MessageCenter.MessageListener {
    private static final String TAG = "FullScreenLiveFrame";

    public FullScreenLiveFrame(Context context, boolean landscape) {
        super(context, landscape);
        // The filter passes only type 1004, so onMessageReceived never sees other message types;
        // onDestroy undoes this registration.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int arg) {
                if (arg == 1004) {
                    return true;
                }
                return false;
            }
        });
    }

    public FullScreenLiveFrame(Context context, boolean landscape, int bgColor) {
        super(context, landscape, bgColor);
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int arg) {
                if (arg == 1004) {
                    return true;
                }
                return false;
            }
        });
    }

    public FullScreenLiveFrame(Context context, boolean landscape, int bgColor, TppBaseParam param) {
        // Chains to the three-argument constructor, so the engine listener is registered once; the
        // stored param is later handed to the end overlay in showEnd.
        this(context, landscape, bgColor);
        mTppBaseParam = param;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        super.onCreateView(viewStub);
    }

    private TppBaseParam mTppBaseParam;
    // 结束页浮层
    private View mEndView;
    /**
     * Kept after the end message arrives so a later backToLive event can show the end overlay
     * again with the same message.
     */
    private LiveEndMessage mLiveEndMessage;

    @Override
    protected void showByStatus() {
        // Starts fetching message info before the overlays are built; it is skipped when the
        // detail data or its broadcaster is still null.
        getMessageInfo();
        showLive();
    }

    @Override
    public void onMessageReceived(int messageType, Object messageObject) {
        switch (messageType) {
            case 1004:
                TrackUtils.trackShow("afterlive_end_notify", null);
                mIsEnd = true;
                // mIsEnd and the message are recorded even when the overlay is not shown yet, so
                // the backToLive branch of onEvent can show it once playback resumes.
                mLiveEndMessage = (LiveEndMessage) messageObject;
                //如果状态不是播放状态，等到播放的时候再去显示
                if (VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                    notifyEnd(mLiveEndMessage);
                }
                break;
        }
    }

    private AuctionLiveFrame mAuctionFrame;

    private void initAuctionFrame() {
        // The null guard makes repeated showLive calls create and add just one auction frame.
        if (mAuctionFrame == null) {
            mAuctionFrame = new AuctionLiveFrame(mContext);
            mAuctionFrame.onCreateView((ViewStub) mFrontView.findViewById(R.id.taolive_room_auction_stub));
            addComponent(mAuctionFrame);
        }
    }

    // 直播显示的UI
    private void showLive() {
        initInteractiveSystemComponent();   // 互动系统组件
        initChat();             // 消息区初始化
        initInput();            // 输入框组件初始化
        initGift();             // 礼物面板
        initFavor();            // 点赞组件初始化
        initShowCase();         // 购物车浮层初始化
        initBulk();             // 成团组件初始化
        initStageGroup();        // 店主群组件初始化
        initInteractive();      // 互动消息,PK消息
        initNotice();           // 直播内跑马灯公告组件
        initAuctionFrame();     // 拍卖组件
        if (!mLandscape) { // 横屏处不展示连麦信息
            initB2BConnectingView();
        }
        // A global switch can turn the message card off entirely; every other component above is
        // always initialised.
        if (!PelreRixGlobals.disableMessageCard) {
            initMessageCard();  // 消息浮层，IMessage消息
        }
    }

    private void initInteractiveSystemComponent() {
        // Gated by a global switch and with no null guard, so each call while the switch is on
        // adds another system component.
        if (PelreRixGlobals.openInteractiveSystemComponent()) {
            SystemComponentFrame componentFrame = new SystemComponentFrame(mContext);
            componentFrame.onCreateView(
                    (ViewStub) mFrontView.findViewById(R.id.taolive_interactive_system_stub));
            addComponent(componentFrame);
        }
    }

    private void getMessageInfo() {
        if (mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
            LiveDetailMessInfo.getInstance().start(mLiveDetailData.broadCaster.accountId, mLiveDetailData.liveId);
        }
    }

    // 连麦
    private LinkLiveFrame mLinkLiveFrame;
    private View mStopLink;

    private void initLinkLive() {
        // The stop button is looked up only in portrait; in landscape mStopLink stays null, which
        // the null checks in onEvent tolerate.
        if (!mLandscape) {
            mStopLink = mFrontView.findViewById(R.id.taolive_stoplink_large);
            mStopLink.setOnClickListener(this);
        }
        // Created at most once until clearComponents resets the field; ActionUtils.checkLinkLive
        // decides whether link-live applies in this orientation.
        if (mLinkLiveFrame == null && ActionUtils.checkLinkLive(mLandscape)) {
            mLinkLiveFrame = new LinkLiveFrame(mContext, mLandscape, false);
            // Unlike the other components, this one is inflated into mContainer rather than the
            // front view.
            mLinkLiveFrame.onCreateView((ViewStub) mContainer.findViewById(R.id.taolive_video_linklive_stub));
            addComponent(mLinkLiveFrame);
        }
    }

    /**
     * 直播结束
     */
    public void notifyEnd(LiveEndMessage messageEnd) {
        // Hides the keyboard first so it does not sit over the overlay; without loaded detail data
        // nothing else is shown.
        hideKeyboard();
        if (mLiveDetailData != null) {
            showEnd();
        }
    }

    public void showEnd() {
        // The dismiss callback undoes the lock applied at the end of showEnd: it re-enables
        // horizontal paging and broadcasts that left/right switching is allowed again.
        NewEndViewFrame endViewFrame = new NewEndViewFrame(mContext, mLandscape, new NewEndViewFrame.OnDismissListener() {
            @Override
            public void onDismissListener() {
                if (mViewPager != null) {
                    mViewPager.setCanHorizontalScroll(true);
                }
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.enable_leftright_switch");
            }
        }, mTppBaseParam);
        endViewFrame.onCreateView((ViewStub) mContainer.findViewById(R.id.taolive_end_stub_new));
        addComponent(endViewFrame);
        // While the end overlay is up, the pager cannot be swiped and other listeners are told to
        // stop left/right room switching.
        if (mViewPager != null) {
            mViewPager.setCanHorizontalScroll(false);
        }
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.disable_leftright_switch");
    }

    @Override
    protected void clearComponents() {
        super.clearComponents();
        // 清空后允许重新初始化连麦组件
        mLinkLiveFrame = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the message-info fetch started in showByStatus and unregisters from the engine, so
        // no 1004 message reaches a destroyed frame.
        LiveDetailMessInfo.getInstance().onDestroy();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onEvent(String event, Object o) {
        if ("com.taobao.taolive.room.linklive_start".equals(event)) {
            if (mStopLink != null) mStopLink.setVisibility(View.VISIBLE);
        } else if ("com.taobao.taolive.room_linklive_stop".equals(event)) {
            if (mStopLink != null) mStopLink.setVisibility(View.GONE);
        } else if ("com.taobao.taolive.room.backToLive".equals(event)) {
            // On return to the live view, an ended broadcast replays the end overlay; otherwise
            // link-live is set up.
            if (mIsEnd) {
                notifyEnd(mLiveEndMessage);
            } else {
                initLinkLive();
            }
        } else if ("com.taobao.taolive.room.add_tips_view".equals(event)) {
            if (o != null && (o instanceof View) && mFrontView != null) {
                View tipsView = (View) o;
                // The view is detached from any current parent first, because Android throws if a
                // view that already has a parent is added; index 0 makes it the front view's first
                // child, drawn beneath its siblings.
                ViewParent parent = tipsView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(tipsView);
                }
                ((ViewGroup) mFrontView).addView(tipsView, 0);
            }
        } else if ("com.taobao.taolive.room_linklive_init".equals(event)) {
            // Link-live is set up only while playback is in the normal state; other states ignore
            // this event.
            if (VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                initLinkLive();
            }
        } else {
            // Events not handled here fall through to the base frame.
            super.onEvent(event, o);
        }
    }

    private View mHomeBtn;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taolive_btn_home) {
            // If the host does not support finishing the activity, the home request goes out as a
            // bus event; otherwise the Activity is finished, but only if the context is one.
            if (!TLiveAdapter.getInstance().isSupportFunction("finishActivity")) {
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.goto.home");
                return;
            } else {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        } else if (v.getId() == R.id.taolive_stoplink_large) {
            // The stop-link button opens the link-live frame's stop dialog; nothing happens if
            // that frame was never created.
            if (mLinkLiveFrame != null) {
                mLinkLiveFrame.showStopLinkDialog();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * 吊顶页，关注页，背面页
     */

    private int mLastPagePos = 1;

    private TaoMoreLiveFrame mTaoMoreLiveFrame;

    @Override
    protected void initAdView() {
        // The more-live page exists only under this switch; a failed construction is swallowed, so
        // mAdView may stay null and initViewPager then falls back to the base pager.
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
        // Page i maps to 0 = more-live, 1 = front, 2 = back; with pageCount 2 the list is
        // [mAdView, mFrontView] and the back view is left out.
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

        // Landscape, a global scroll-disable switch or a missing more-live view all keep the base
        // class pager instead.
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
        // Opens on the front view at index 1, which matches the initial mLastPagePos.
        mViewPager.setCurrentItem(1);
        simpleAdapter.notifyDataSetChanged();
        if (PelreRixGlobals.openDoubleClickFav()) {
            // Read once here, so a later change to the clear-screen switch does not affect single
            // taps on this pager.
            final boolean isNeedSingleClick = PelreRixGlobals.enableClearScreen();
            ClickUtil.OnMultiClickListener onMultiClickListener = new ClickUtil.OnMultiClickListener() {
                @Override
                public void onSingleClickListener() {
                    // Taps on the more-live page (0) do nothing; elsewhere the clean-screen event
                    // carries the inverse of the current isClearScreen.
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
        // The front page is selected at first, so the live shop may show until onPageSelected says
        // otherwise.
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
                // screen_flipped is true for the back page and false for the front page; selecting
                // page 0 posts no flip event.
                if (position == 1 || position == 2) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_screen_flipped", position == 2);
                }
                // The live shop is allowed only on the front page.
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.can_show_liveshop", position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // For a page left of centre (negative position), the background alpha becomes 1 +
                // position; for example, at -0.25 the alpha is 0.75 and at -1 it is 0. This fading
                // happens only while the last selected page is 0 or 1.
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
}
