/*
 * Runs an auto-advancing carousel of fandom frames in a ViewPager: a bubble frame for the current
 * pre-live entry, a hot-items frame and a hot-videos frame, each added only when its data is
 * present. createAdapter builds the frame list, setupAdapter attaches it to the pager and the line
 * indicator, and initState shows the indicator and starts the timer only when there are at least
 * two frames. The timer is a Handler whose callback is this class; each MSG_TIMER message requeues
 * itself while mTimerStop is false and moves to the next page, wrapping to the first. Dragging,
 * onPause and onDestroy stop it; returning to idle and onResume start it again.
 */
package com.taobao.taolive.room.ui.fandom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.fandom.focus.FandomBubbleFrame;
import com.taobao.taolive.room.ui.fandom.focus.FandomHotItemFrame;
import com.taobao.taolive.room.ui.fandom.focus.FandomHotVideoFrame;
import com.taobao.taolive.room.ui.view.indicator.IPagerIndicator;
import com.taobao.taolive.room.ui.view.indicator.LinePagerIndicator;
import com.taobao.taolive.room.ui.view.indicator.LiveIndicator;
import com.taobao.taolive.room.ui.view.indicator.LiveNavigator;
import com.taobao.taolive.room.ui.view.indicator.LiveNavigatorAdapter;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;

import java.util.ArrayList;
import java.util.List;

public class FandomFocusFrame extends ViewComponent implements Handler.Callback {
    private static final int MSG_TIMER = 2010101;
    private BubblePagerAdapter mAdapter;
    private LiveNavigatorAdapter mIndicatorAdapter;
    private View mIndicatorContainer;
    private Handler mTimer;
    /**
     * True while no timer message chain is running; startTimer and stopTimer flip it, so repeated
     * calls never queue a second chain.
     */
    private boolean mTimerStop;
    private ViewPager mViewPager;

    public FandomFocusFrame(Context context, boolean isLand) {
        super(context, isLand);
        this.mTimerStop = true;
        this.mTimer = new Handler(this);
    }

    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_fandom_bubble_scroller);
            this.mContainer = viewStub.inflate();
            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            this.mAdapter = createAdapter(fandomInfo);
            this.mViewPager = (ViewPager) this.mContainer.findViewById(R.id.taolive_fandom_bubble_view_pager);
            // Keeps up to three pages on either side of the current one instantiated, so frame
            // views stay attached while the carousel cycles.
            this.mViewPager.setOffscreenPageLimit(3);
            this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageSelected(int position) {
                    if (FandomFocusFrame.this.mAdapter != null) {
                        // position indexes the frame list directly, which works because getCount
                        // equals the real frame count.
                        ViewComponent item = FandomFocusFrame.this.mAdapter.get(position);
                        if (item != null) {
                            item.show();
                        }
                    }
                }
            });
            if (this.mAdapter != null) {
                setupAdapter(this.mAdapter);
            } else {
                // 8 is View.GONE: without fandom info there are no frames to show.
                this.mContainer.setVisibility(8);
            }
        }
    }

    public void onResume() {
        super.onResume();
        startTimer();
    }

    public void onPause() {
        super.onPause();
        stopTimer();
    }

    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void startTimer() {
        // The flag lets onResume, initState and the idle scroll state all call this without
        // queueing duplicate messages; the delay is configured in seconds, e.g. 4 gives 4000 ms.
        if (this.mTimerStop) {
            this.mTimerStop = false;
            this.mTimer.sendEmptyMessageDelayed(MSG_TIMER, TaoLiveConfig.fandomBubbleSwitchTime() * 1000);
        }
    }

    private void stopTimer() {
        if (!this.mTimerStop) {
            this.mTimerStop = true;
            // Removes every pending message, including a tick already queued by doTimerHandler.
            this.mTimer.removeCallbacksAndMessages(null);
        }
    }

    private void bindViewPager(final LiveIndicator indicator, final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Positions are reduced modulo the real frame count before reaching the indicator,
                // e.g. page 4 with 3 frames maps to dot 1; since getCount equals the real count,
                // in-range positions pass through unchanged.
                indicator.onPageScrolled(position % FandomFocusFrame.this.mAdapter.getRealCount(), positionOffset, positionOffsetPixels);
            }

            public void onPageSelected(int position) {
                indicator.onPageSelected(position % FandomFocusFrame.this.mAdapter.getRealCount());
            }

            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
                // State 1 is dragging and 0 is idle: a user swipe pauses auto-advance, which
                // resumes with a full fresh delay once the pager settles.
                if (1 == state) {
                    FandomFocusFrame.this.stopTimer();
                } else if (state == 0) {
                    FandomFocusFrame.this.startTimer();
                }
            }
        });
    }

    /**
     * Needs onCreateView to have run, since mContainer and mViewPager are used without checks;
     * with no adapter yet it retries building one from the global fandom info and returns without
     * moving the pager.
     */
    public void onClickPlay(FandomPreLiveInfo info) {
        if (this.mAdapter == null) {
            this.mAdapter = createAdapter(PelreRixGlobals.getFandomInfo());
            if (this.mAdapter != null) {
                setupAdapter(this.mAdapter);
            } else {
                this.mContainer.setVisibility(8);
            }
            return;
        } else {
            // An empty frame list has no frame at index 0, so a new bubble frame is inserted.
            ViewComponent component = this.mAdapter.getRealCount() > 0 ? this.mAdapter.get(0) : null;
            // An existing first bubble is rebound in place; otherwise a new bubble goes to the
            // front, the indicator is told its dot count changed, and initState rechecks the
            // count, e.g. going from one frame to two makes the indicator visible and starts the
            // timer.
            if (component instanceof FandomBubbleFrame) {
                ((FandomBubbleFrame) component).bindData(info);
            } else {
                FandomBubbleFrame bubbleFrame = new FandomBubbleFrame(this.mContext, this.mLandscape);
                bubbleFrame.bindData(info);
                addComponent(bubbleFrame);
                this.mAdapter.insert(bubbleFrame, 0);
                if (this.mIndicatorAdapter != null) {
                    this.mIndicatorAdapter.notifyDataSetChanged();
                }
                initState(this.mAdapter);
            }
        }
        // getFakeStart is 0, so the pager jumps to the bubble frame at the front.
        this.mViewPager.setCurrentItem(this.mAdapter.getFakeStart());
    }

    private void setupAdapter(BubblePagerAdapter adapter) {
        if (adapter != null) {
            this.mViewPager.setAdapter(adapter);
            this.mViewPager.setCurrentItem(adapter.getFakeStart());
            initIndicator();
            // initIndicator must run before initState, which does nothing until
            // mIndicatorContainer is set.
            initState(adapter);
        }
    }

    private void initState(BubblePagerAdapter adapter) {
        if (this.mIndicatorContainer != null) {
            // With zero or one frame there is nothing to rotate, so the indicator is hidden and
            // the timer stopped; 0 below is View.VISIBLE.
            if (adapter.getRealCount() <= 1) {
                this.mIndicatorContainer.setVisibility(8);
                stopTimer();
                return;
            }
            this.mIndicatorContainer.setVisibility(0);
            startTimer();
        }
    }

    private void initIndicator() {
        this.mIndicatorContainer = this.mContainer.findViewById(R.id.taolive_fandom_bubble_indicator_container);
        LiveIndicator indicator = (LiveIndicator) this.mContainer.findViewById(R.id.taolive_fandom_bubble_indicator);
        indicator.setBackgroundResource(R.drawable.taolive_fandom_indicator_bg);
        LiveNavigator liveNavigator = new LiveNavigator(this.mContext);
        this.mIndicatorAdapter = new LiveNavigatorAdapter() {
            // Reads mAdapter at call time, so notifyDataSetChanged after an insert picks up the
            // new dot count.
            public int getCount() {
                if (FandomFocusFrame.this.mAdapter != null) {
                    return FandomFocusFrame.this.mAdapter.getRealCount();
                }
                return 0;
            }

            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(FandomFocusFrame.this.mContext);
                indicator.setLineHeight(AndroidUtils.dip2px(FandomFocusFrame.this.mContext, 4.0f));
                indicator.setLineWidth(AndroidUtils.dip2px(FandomFocusFrame.this.mContext, 15.0f));
                indicator.setRoundRadius(AndroidUtils.dip2px(FandomFocusFrame.this.mContext, 2.5f));
                indicator.setColors(Color.parseColor("#FF0040"));
                indicator.setMode(0);
                return indicator;
            }
        };
        liveNavigator.setAdapter(this.mIndicatorAdapter);
        indicator.setNavigator(liveNavigator);
        bindViewPager(indicator, this.mViewPager);
    }

    /**
     * Returns null only for null fandomInfo; otherwise an adapter comes back even if its frame
     * list is empty. Frames are added in the fixed order bubble, hot items, hot videos, and each
     * is also passed to addComponent.
     */
    private BubblePagerAdapter createAdapter(FandomInfo fandomInfo) {
        BubblePagerAdapter bubblePagerAdapter = null;
        if (fandomInfo != null) {
            List<ViewComponent> frames = new ArrayList<>();
            if (PelreRixGlobals.getCurFandomLive() != null) {
                FandomBubbleFrame bubbleFrame = new FandomBubbleFrame(this.mContext, this.mLandscape);
                bubbleFrame.bindData(PelreRixGlobals.getCurFandomLive());
                frames.add(bubbleFrame);
                addComponent(bubbleFrame);
            }
            if (fandomInfo.modules != null) {
                if (fandomInfo.modules.hotItems != null && !fandomInfo.modules.hotItems.isEmpty()) {
                    FandomHotItemFrame hotItemFrame = new FandomHotItemFrame(this.mContext, this.mLandscape);
                    hotItemFrame.bindData(fandomInfo.modules.hotItems);
                    frames.add(hotItemFrame);
                    addComponent(hotItemFrame);
                }
                if (fandomInfo.modules.hotVideos != null && !fandomInfo.modules.hotVideos.isEmpty()) {
                    FandomHotVideoFrame hotVideoFrame = new FandomHotVideoFrame(this.mContext, this.mLandscape);
                    hotVideoFrame.bindData(fandomInfo.modules.hotVideos);
                    frames.add(hotVideoFrame);
                    addComponent(hotVideoFrame);
                }
            }
            bubblePagerAdapter = new BubblePagerAdapter(frames);
        }
        return bubblePagerAdapter;
    }

    /**
     * Returns true for every message, so the Handler treats each one as handled.
     */
    public boolean handleMessage(Message msg) {
        if (MSG_TIMER == msg.what) {
            doTimerHandler();
        }
        return true;
    }

    private void doTimerHandler() {
        // The next tick is queued before advancing, so the cycle continues until stopTimer clears
        // both the flag and the queue.
        if (!this.mTimerStop) {
            this.mTimer.sendEmptyMessageDelayed(MSG_TIMER, TaoLiveConfig.fandomBubbleSwitchTime() * 1000);
        }
        if (this.mViewPager != null && this.mViewPager.getAdapter() != null) {
            int totalCount = this.mViewPager.getAdapter().getCount();
            if (totalCount != 0) {
                // Advances one page with animation and wraps: with 3 pages, page 2 goes to (2 + 1)
                // % 3 = 0.
                this.mViewPager.setCurrentItem((this.mViewPager.getCurrentItem() + 1) % totalCount, true);
            }
        }
    }

    /**
     * Pager adapter over a mutable list of frames whose pages are the frames' own container views;
     * getCount and getRealCount are equal, so pages map one to one to frames.
     */
    private static class BubblePagerAdapter extends PagerAdapter {
        private List<ViewComponent> mFrames;

        BubblePagerAdapter(List<ViewComponent> frames) {
            this.mFrames = frames;
        }

        public void insert(ViewComponent frame, int index) {
            // Together with getItemPosition returning POSITION_NONE, notifyDataSetChanged makes
            // the pager rebuild every page after an insert.
            this.mFrames.add(index, frame);
            notifyDataSetChanged();
        }

        public ViewComponent get(int index) {
            return this.mFrames.get(index);
        }

        public int getCount() {
            return getRealCount();
        }

        public int getRealCount() {
            return this.mFrames.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            int realPos = getRealPos(position);
            if (realPos < 0) {
                // With no frames a blank placeholder view is returned so the pager still receives
                // a page object.
                return new View(container.getContext());
            }
            View view = this.mFrames.get(realPos).getContainerView();
            // Removing the view first lets it be added again when pages are rebuilt, instead of
            // failing because it already has this parent.
            container.removeView(view);
            container.addView(view);
            return view;
        }

        private int getRealPos(int pos) {
            if (getRealCount() <= 0) {
                return -1;
            }
            return pos % getRealCount();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            int realPos = getRealPos(position);
            if (realPos < 0) {
                return;
            }
            container.removeView(this.mFrames.get(realPos).getContainerView());
        }

        public int getFakeStart() {
            return 0;
        }

        public int getItemPosition(Object object) {
            // -2 is POSITION_NONE: every existing page is treated as gone and reinstantiated on
            // notifyDataSetChanged.
            return -2;
        }

        public boolean isViewFromObject(View view, Object object) {
            // Pages are the frames' own views, so an identity comparison identifies them.
            return view == object;
        }
    }
}
