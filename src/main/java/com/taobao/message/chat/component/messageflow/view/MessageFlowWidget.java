/*
 * Shows a chat message list in a RecyclerView, along with fixed headers, top and bottom masks,
 * sliding "new messages" tip bars, an empty view and optional background and foreground images.
 * The constructor starts inflating the layout off the critical path. createView reuses that view
 * when it is ready and otherwise inflates it synchronously, then wires the layout manager,
 * adapter, scroll listener, over-scroll decorator and data observer. Most setters and notify
 * methods do nothing until createView has run, and header and footer views are buffered in lists
 * so they can be attached later. Scrolls, touches and clicks are turned into BubbleEvents and
 * passed up through dispatch.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.notify.NotifyStrategyManager;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.helper.ScrollAlignmentHelper;
import com.taobao.message.chat.component.messageflow.view.helper.ViewTraversalHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.message.uikit.widget.overscroll.OverScrollBounceConfig;
import com.taobao.message.uikit.widget.overscroll.VerticalOverScrollBounceEffectDecorator;
import com.taobao.message.uikit.widget.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.internal.pullrefresh.CustomProgressBar;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the two tip-bar text views and the two mask containers that
 * createView registers.
 */
public class MessageFlowWidget extends AbMessageFlowView implements View.OnClickListener {
    private static final String TAG = "MessageFlowWidget";

    private TUrlImageView mBackImg;
    private TUrlImageView mForeImg;
    private TRecyclerView mRecyclerView;
    private LinearLayout mHeaderContainer;
    private View mView;
    private View mLine;
    private ViewStub mEmptyViewStub;
    private TBErrorView mEmptyView;
    private ViewGroup mNsvEmpty;


    /**
     * Each tip bar is a horizontal LinearLayout that slides in from the right. Its text child
     * receives clicks, and the top bar may also hold an icon at child index 0.
     */
    private LinearLayout mGotoNewMsgTop;
    private TextView mGotoNewMsgTopTv;
    private LinearLayout mGotoNewMsgBottom;
    private TextView mGotoNewMsgBottomTv;
    /**
     * The mask containers hold views added by the add*MaskView methods, and a click on a container
     * is reported as a mask click event.
     */
    private FrameLayout mMaskBottom;
    private FrameLayout mMaskTop;

    private Context mContext;

    /**
     * Created in createView, together with mAdapter. Because both exist from that point on,
     * methods that check only mAdapter for null can safely use the layout manager afterwards.
     */
    private WrapContentLinearLayoutManager mLayoutManager;

    private MessageFlowAdapter mAdapter;

    /**
     * Gates checkIfEmpty: until showEmptyView sets it, data changes never switch to the empty
     * view. Nothing in this class resets it.
     */
    private boolean showEmpty = false;
    private boolean showMessageTime = false;
    private boolean showForward = true;
    /**
     * Latch that makes preloadMore fire once each time the scroll offset enters the zone of
     * PRELOAD_INSTANCE or less. It is cleared when the offset leaves that zone.
     */
    private boolean preloadFlag = false;//预加载标志位
    private boolean immersiveSendTime = false;//是否开启沉浸式发送时间
    /**
     * Direction of the most recent onScrolled call. The scroll listener reads it when scrolling
     * goes idle to decide which load event to send.
     */
    private boolean isScrollUp;
    /**
     * Given in milliseconds: 300000 ms is five minutes.
     */
    private long mergeTimeInterval = 300000;//用于合并每条消息时间戳的时间间隔
    private boolean isReversed = false;
    /**
     * Time of the last touch event that was dispatched, used to throttle touch events to at most
     * one per 1000 ms.
     */
    private long lastTouchTime = 0;
    private boolean enableMergeTimeInterval = true;

    private OnComponentCreatedListener componentCreatedListener;
    private RecyclerViewOverScrollDecorAdapter mOverScrollAdapter;
    private final AbsComponentGroup mComponentGroup;

    /**
     * Needs both the RecyclerView and the layout manager, which createView supplies, before its
     * scrollToPositionWithOffset can work.
     */
    @NonNull
    private ScrollAlignmentHelper scrollHelper;
    private boolean isMultiChoiceMode;
    private IGetItemNameListener getItemNameLisenter;
    private boolean verticalScrollBarEnabled = true;
    @Nullable
    private OverScrollBounceConfig overScrollBounceConfig;
    /**
     * Header and footer views added before createView are kept here, and createView attaches them.
     * Calls made after createView also attach them to the RecyclerView right away.
     */
    private List<View> recyclerViewHeaderArray = new ArrayList<>();
    private List<View> recyclerViewFooterArray = new ArrayList<>();

    /**
     * Written in the async inflate callback and read in createView, so it is volatile to make the
     * write visible across threads.
     */
    private volatile boolean preInflated;

    /**
     * Built lazily by loadMoreAnimation and then reused as a header each time the animation is
     * shown.
     */
    private LinearLayout mLoadingMoreView;

    /**
     * Compared against computeVerticalScrollOffset in onScrolled.
     */
    private static final int PRELOAD_INSTANCE = 700;//距离上边界预加载的阈值

    public static final int DEVICE_LEVEL_2 = 2;
    /**
     * -2 means not read yet, and -1 is stored when reading fails. isSmooth caches the value after
     * the first call.
     */
    int deviceLevel = -2;

    public MessageFlowWidget(AbsComponentGroup componentGroup) {
        // Inflation starts before anything else so it can overlap with the rest of setup and any
        // work done before createView.
        preInflate();//预创建view,减少createView时间
        mComponentGroup = componentGroup;
        scrollHelper = new ScrollAlignmentHelper();
    }

    /**
     * Set the recyclerview over scroll config.
     */
    @Override
    public void setOverScrollBounceConfig(@Nullable OverScrollBounceConfig overScrollBounceConfig) {
        this.overScrollBounceConfig = overScrollBounceConfig;
    }


    private void preInflate() {
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.msg_opensdk_message_flow_widget, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // If createView already inflated a view synchronously, that view is kept and the
                // late async result is dropped. preInflated still becomes true.
                if(mView == null) {
                    mView = view;
                }
                preInflated = true;
                MessageLog.e("WeiYuOpt", "MessageFlowWidget preInflated!");
            }
        });
    }

    @Override
    public void setBackgroundColor(@ColorInt final int color) {
        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundImage(String url) {
        if(!TextUtils.isEmpty(url) && mBackImg != null) {
            mBackImg.setVisibility(View.VISIBLE);
            mBackImg.setImageUrl(url);
        }
    }

    @Override
    public void setForegroundImage(String url) {
        if(!TextUtils.isEmpty(url) && mForeImg != null) {
            mForeImg.setVisibility(View.VISIBLE);
            mForeImg.setImageUrl(url);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        // Skips the header children by index, so the result is the first message row. The scroll
        // listener compares it with getHeaderViewsCount, so adapter positions here count header
        // rows as well. The method needs createView to have run.
        View firstVisibleView = mRecyclerView.getChildAt(mRecyclerView.getHeaderViewsCount());
        return mRecyclerView.getChildAdapterPosition(firstVisibleView);
    }

    @Override
    public View getFirstVisibleView() {
        return mRecyclerView.getChildAt(mRecyclerView.getHeaderViewsCount());
    }

    @Override
    public int getLastVisiblePosition() {
        // Counts back from the last child past the footer children to reach the last message row.
        // For example, with 8 children and 1 footer, it takes child 6.
        View lastVisibleView = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1 - mRecyclerView.getFooterViewsCount());
        return mRecyclerView.getChildAdapterPosition(lastVisibleView);
    }

    @Override
    public View getLastVisibleView() {
        return mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1 - mRecyclerView.getFooterViewsCount());
    }

    @Override
    public View findViewByPosition(int pos) {
        return mRecyclerView.getLayoutManager().findViewByPosition(pos);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mRecyclerView.canScrollVertically(direction);
    }

    @Override
    public void notifyAddMessageNew(int start, int count) {
        if(mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeInserted(start, count);
    }

    @Override
    public void notifyAddMessageOld(int count, boolean resetScroll) {
        if(mAdapter == null) {
            return;
        }

        // Both the position and the top offset must be read before the insert notification,
        // because the insert moves every existing item down by count. Example: first row at
        // position 5 with top -20, and 10 older messages are inserted, so the list is restored to
        // position 15 with offset -20 and the visible content does not jump.
        int firstItemPos = getFirstVisiblePosition() + count;

        View firstView = mRecyclerView.getChildAt(mRecyclerView.getHeaderViewsCount());
        int firstItemViewOffset = firstView != null ? firstView.getTop() : 0;
        mAdapter.notifyItemRangeInserted(0, count);
        if(resetScroll) {
            scrollToPositionWithOffset(firstItemPos, firstItemViewOffset);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void notifyDataSetChanged() {
        if(mAdapter == null) {
            return;
        }
        // The adapter must be notified on the main thread, so a call from any other thread is
        // posted to the UI handler instead.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mAdapter.notifyDataSetChanged();
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void notifyAllRangeChanged() {
        if(mAdapter == null) {
            return;
        }
        // Rebinds every item so flags read during binding take effect on rows that are already
        // visible. Examples are the show-time flag, the forward flag and multi-choice mode.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
    }

    @Override
    public void notifyItemRangeChanged(int start, int count, List payloads) {
        if(mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeChanged(start, count, payloads);
    }

    @Override
    public void notifyItemRangeMoved(int start, int count) {
        if(mAdapter == null) {
            return;
        }
        mAdapter.notifyItemMoved(start, count);
    }

    @Override
    public void notifyRemoveMessage(int start, int count) {
        if(mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeRemoved(start, count);
    }

    @Override
    public void setData(List<MessageVO> dataList) {
        if(mAdapter == null) {
            return;
        }
        mAdapter.setData(dataList);
    }

    @Override
    public void clearFocus() {
        mView.clearFocus();
        mRecyclerView.clearFocus();
    }

    @Override
    public boolean getShowTimeFlag() {
        return showMessageTime;
    }

    @Override
    public void showMessageTime() {
        // The flag is changed inside the posted runnable, so getShowTimeFlag keeps returning the
        // old value until the main thread runs it. The flag change and the rebind therefore happen
        // together.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                showMessageTime = true;
                notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void showEmptyView() {
        showEmpty = true;
        checkIfEmpty();
    }

    @Override
    public void hideMessageTime() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                showMessageTime = false;
                notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void showOrHideForward(boolean show) {
        // Unlike the time flag, the forward flag is changed immediately, and only the rebind is
        // posted.
        showForward = show;
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyAllRangeChanged();
            }
        });
    }

    @Override
    public boolean getForwardFlag() {
        return showForward;
    }

    @Override
    public void setOverScroll(boolean flag) {
       if(mOverScrollAdapter != null) {
           mOverScrollAdapter.setEnable(flag);
       }
    }

    @Override
    public void setMergeTimeInterval(long interval) {
        mergeTimeInterval = interval;
    }

    @Override
    public long getMergeTimeInterval() {
        return mergeTimeInterval;
    }

    @Override
    public void enableImmersiveSendTime(boolean flag) {
        immersiveSendTime = flag;
    }

    @Override
    public boolean isImmersiveSendTime() {
        return immersiveSendTime;
    }

    @Override
    public void showDivideLine(boolean show) {
        if(mLine != null) {
            if(show) {
                mLine.setVisibility(View.VISIBLE);
            } else {
                mLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addHeaderView(View headerView) {
        // The view is recorded even before createView. Removing it and adding it again keeps it
        // attached once and moves it to the end of the headers. A duplicate entry in the list is
        // handled the same way when createView replays it.
        recyclerViewHeaderArray.add(headerView);
        if(mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeHeaderView(headerView);
        mRecyclerView.addHeaderView(headerView);
    }

    @Override
    public void removeHeaderView(View headerView) {
        // List.remove drops only the first matching entry.
        recyclerViewHeaderArray.remove(headerView);
        if(mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeHeaderView(headerView);
    }

    @Override
    public void addFooterView(View footerView) {
        recyclerViewFooterArray.add(footerView);
        if(mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeFooterView(footerView);
        mRecyclerView.addFooterView(footerView);
    }

    @Override
    public void removeFooterView(View footerView) {
        recyclerViewFooterArray.remove(footerView);
        if(mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeFooterView(footerView);
    }

    @Override
    public int getHeaderViewsCount() {
        return mRecyclerView == null ? 0 : mRecyclerView.getHeaderViewsCount();
    }

    @Override
    public int getFooterViewsCount() {
        return mRecyclerView == null ? 0 : mRecyclerView.getFooterViewsCount();
    }

    @Override
    public void scrollToBottom() {
        if(mAdapter == null) {
            return;
        }
        // Targets the last row with a large negative offset, which asks for a position beyond the
        // end of the content. The layout manager then closes the gap at the end, so the list ends
        // flush with its bottom. After scrolling, the scrollToBottom event is dispatched.
        mLayoutManager.scrollToPositionWithOffset(mRecyclerView.getTotalCount() - 1, -2000);
        BubbleEvent event = new BubbleEvent<>("event.message.msgflow.scrollToBottom");
        dispatch(event);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        MessageLog.i(TAG, "scrollToPositionWithOffset() called with: postion = [" + position + "], offset = [" + offset + "]");
        // The config value defaults to "1", which uses the alignment helper set up through
        // setScrollToPositionAlignment. Any other value falls back to the layout manager's plain
        // scroll.
        if(!TextUtils.equals("1", ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "supportScrollAlignment", "1"))) {
            mLayoutManager.scrollToPositionWithOffset(position, offset);
            return;
        }
        scrollHelper.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void addFixedHeaderView(View view) {
        // Fixed headers live in a container outside the RecyclerView, so they stay in place while
        // the list scrolls. The method requires createView to have run.
        mHeaderContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void removeFixedHeaderView(View view) {
        mHeaderContainer.removeView(view);
    }

    @Override
    public void addBottomMaskView(View view, int height) {
        // A height of zero or less means WRAP_CONTENT.
        if(height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Skips a view that is already a child of the bottom mask, so calling twice does not add
        // it a second time.
        if(mMaskBottom != null && view != null && view.getParent() != mMaskBottom) {
            mMaskBottom.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void removeBottomMaskView(View view) {
        if(mMaskBottom != null) {
            mMaskBottom.removeView(view);
        }
    }

    @Override
    public void addTopMaskView(View view) {
        if(view != null) {
            // A view can have only one parent, so it is detached from its current parent before
            // being added here.
            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            mMaskTop.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void removeTopMaskView(View view) {
        if(view != null) {
            mMaskTop.removeView(view);
        }
    }

    /**
     * Sends the tips-shown event with a one-entry map whose "text" key holds the given tip label.
     */
    private void dispatchShowTipsEvent(String type) {
        BubbleEvent event = new BubbleEvent<>("event.message.msgflow.tipsShow");
        Map<String, String> data = new HashMap(1);
        data.put("text", type);
        event.data = data;
        dispatch(event);
    }

    @Override
    public void showGotoNewMsgTopView(final int count) {
        // A count of zero or less shows nothing. Above 99 the fixed maximum string is used, and
        // otherwise the count is formatted into the message, so 5 gives the formatted text for 5.
        if(count <= 0) {
            return;
        }

        String tipsMsg = null;
        if(count > 99) {
            tipsMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg_max);
        } else {
            tipsMsg = String.format(mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg), count);
        }
        // This fixed tag is what the tips event below carries for the count-based call. The String
        // overload keeps it because it only sets the tag when the tag is null.
        mGotoNewMsgTop.setTag("\u5386\u53f2\u65b0\u6d88\u606f");
        showGotoNewMsgTopView(tipsMsg);
    }

    @SuppressLint("NewApi")
    @Override
    public void showGotoNewMsgTopView(final String tipsMsg) {
        mGotoNewMsgTopTv.setText(tipsMsg);
        // The bar holds at most an icon at index 0 plus the text. A child count of 2 means an
        // earlier icon is present, and it is removed so icons never stack up.
        if(mGotoNewMsgTop.getChildCount() == 2) {
            mGotoNewMsgTop.removeViewAt(0);
        }
        NotifyStrategyManager.NotifyStrategy strategy = NotifyStrategyManager.getNotifyStrategyByTitle(tipsMsg);
        if(!TextUtils.isEmpty(tipsMsg) && strategy != null && !TextUtils.isEmpty(strategy.iconType)) {
            View view = NotifyStrategyManager.getIconView(mGotoNewMsgTop.getContext(), strategy.iconType, strategy.iconURL, 17, -1);
            if(view != null) {
                view.setBackgroundResource(R.drawable.alimp_round_icon_orange);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(DisplayUtil.dip2px(28), DisplayUtil.dip2px(28));
                int marginLeft;
                // The left margin depends on the text length. A length of 3 gives -7dp, a length
                // of 2 gives -14dp, and any other length gives 0, pulling the 28dp icon closer to
                // short texts.
                if(tipsMsg.length() == 3) {
                    marginLeft = DisplayUtil.dip2px(-7);
                } else if(tipsMsg.length() == 2){
                    marginLeft = DisplayUtil.dip2px(-14);
                } else {
                    marginLeft = 0;
                }
                layoutParam.leftMargin = marginLeft;
                layoutParam.rightMargin = DisplayUtil.dip2px(5);

                mGotoNewMsgTop.addView(view, 0, layoutParam);
            }
        }

        // If the bar is already showing, only the text and icon are updated, with no new animation
        // and no tips event.
        if(mGotoNewMsgTop.getVisibility() == View.VISIBLE) {
            return;
        }

        // Measuring with 0 specs, which is UNSPECIFIED, gives a measured width even before the bar
        // has been laid out. That width is the animation's starting offset.
        mGotoNewMsgTop.measure(0, 0);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mGotoNewMsgTopTv,"translationX",mGotoNewMsgTop.getMeasuredWidth(), 0);
        // Retargets the animator from the text view to the whole bar, so the icon and the text
        // slide in together from the bar's own width to 0.
        objectAnimator.setTarget(mGotoNewMsgTop);
        objectAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mGotoNewMsgTop.setVisibility(View.VISIBLE);
                    }
                }
        );
        objectAnimator.start();
        // The tag is set only when it is empty, so an existing tag is sent with the event instead
        // of this message text.
        if(mGotoNewMsgTop.getTag() == null) {
            mGotoNewMsgTop.setTag(tipsMsg);
        }
        dispatchShowTipsEvent(mGotoNewMsgTop.getTag().toString());
    }

    @SuppressLint("NewApi")
    @Override
    public void hideGotoNewMsgTopView() {

        // Already hidden means there is nothing to animate. Otherwise the bar slides right by its
        // last measured width and becomes GONE only when the animation ends.
        if(mGotoNewMsgTop.getVisibility() == View.GONE) {
            return;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mGotoNewMsgTop,"translationX", 0, mGotoNewMsgTop.getMeasuredWidth());
        objectAnimator.setTarget(mGotoNewMsgTop);
        objectAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        mGotoNewMsgTop.setVisibility(View.GONE);
                    }
                }
        );
        objectAnimator.start();
    }

    @SuppressLint("NewApi")
    @Override
    public void showGotoChatBottomView(final int count) {

        String tipsMsg = null;

        // Unlike the top bar, a count of zero or less still shows the bar, using the generic
        // go-to-bottom text instead of a count.
        if(count <= 0) {
            tipsMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_chat_bottom);
        } else if(count > 99) {
            tipsMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg_max);
        } else {
            tipsMsg = String.format(mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg), count);
        }

        mGotoNewMsgBottomTv.setText(tipsMsg);

        // When the bar is already visible only the text is refreshed, and no animation or event
        // follows.
        if(mGotoNewMsgBottom.getVisibility() == View.VISIBLE) {
            return;
        }
        mGotoNewMsgBottom.measure(0, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mGotoNewMsgBottom,"translationX",mGotoNewMsgBottom.getMeasuredWidth(), 0);
        objectAnimator.setTarget(mGotoNewMsgBottom);
        objectAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        mGotoNewMsgBottom.setVisibility(View.VISIBLE);
                    }
                }
        );
        objectAnimator.start();
        // The tag is replaced with the same fixed string on every call and sent in the tips event.
        mGotoNewMsgBottom.setTag("\u65b0\u6d88\u606f\u5230\u8fbe");
        dispatchShowTipsEvent(mGotoNewMsgBottom.getTag().toString());
    }

    @SuppressLint("NewApi")
    @Override
    public void hideGotoChatBottomView() {

        if(mGotoNewMsgBottom.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mGotoNewMsgBottom,"translationX", 0, mGotoNewMsgBottom.getMeasuredWidth());
        objectAnimator.setTarget(mGotoNewMsgBottom);
        objectAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        mGotoNewMsgBottom.setVisibility(View.GONE);
                    }
                }
        );
        objectAnimator.start();
    }

    @Override
    public void setReversed(boolean flag) {
        // Stored so createView can apply it if the layout manager does not exist yet. Reverse
        // layout and stack-from-end always follow the same flag.
        isReversed = flag;

        if(mLayoutManager != null) {
            mLayoutManager.setReverseLayout(isReversed);
        }
        if(mLayoutManager != null) {
            mLayoutManager.setStackFromEnd(isReversed);
        }
    }

    @Override
    public void setScrollToPositionAlignment(String alignment) {
        // Stored in the helper and used by scrollToPositionWithOffset when the alignment config
        // switch is on.
        scrollHelper.setScrollAlignment(alignment);
    }

    @Override
    public boolean isReversed() {
        return isReversed;
    }

    @Override
    public void setGetItemNameLisenter(IGetItemNameListener getItemNameLisenter) {
        // Kept in a field so an adapter created later in createView also receives it.
        this.getItemNameLisenter = getItemNameLisenter;
        if (mAdapter != null){
            mAdapter.setGetItemNameListener(getItemNameLisenter);
        }
    }

    @Override
    public void enableMergeTimeInterval(boolean flag) {
        enableMergeTimeInterval = flag;
    }

    @Override
    public boolean isEnableMergeTimeInterval() {
        return enableMergeTimeInterval;
    }

    public boolean isSmooth(){
        // The value is read once. A thrown error stores -1, which is below DEVICE_LEVEL_2, so the
        // smooth-scroll feature stays off in that case.
        if (deviceLevel == -2){
            try {
                deviceLevel = com.taobao.c.a.d.a().a("deviceLevel",-1);
            }catch (Throwable throwable){
                deviceLevel = -1;
            }
        }
        return deviceLevel >= DEVICE_LEVEL_2;
    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup root) {
        mContext = runtimeContext.getContext();
        // Reuses the preinflated view when the async inflate has finished, and otherwise inflates
        // synchronously on the spot.
        if(!preInflated || mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.msg_opensdk_message_flow_widget, null);
        }
        mRecyclerView = (TRecyclerView) mView.findViewById(R.id.msgflow_recycler);
        scrollHelper.setRecyclerView(mRecyclerView);
        mHeaderContainer = (LinearLayout) mView.findViewById(R.id.msgflow_header_container);
        mLine = mView.findViewById(R.id.divider_header_msg_flow);
        mEmptyViewStub = (ViewStub)mView.findViewById(R.id.emptyView);
        mBackImg = (TUrlImageView)mView.findViewById(R.id.back_img_view);
        mForeImg = (TUrlImageView)mView.findViewById(R.id.fore_img_view);
        mLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        scrollHelper.setLayoutManager(mLayoutManager);
        // Applies a setReversed call made before the layout manager existed.
        mLayoutManager.setReverseLayout(isReversed);
        mLayoutManager.setStackFromEnd(isReversed);
        // Turns off item change animations and the offscreen view cache, so views that scroll out
        // are recycled right away.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Applies a value set through setVerticalScrollBarEnabled before createView.
        mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        mRecyclerView.setItemViewCacheSize(0);
        if (isSmooth()){
            mRecyclerView.addFeature(new SmoothRecyclerScrollFeature());
        }

        mGotoNewMsgTopTv = (TextView) mView.findViewById(R.id.msgflow_goto_new_msgs_top_tv);
        mGotoNewMsgTop = (LinearLayout) mView.findViewById(R.id.msgflow_goto_new_msgs_top);
        // Click listeners go on the text children, and onClick matches on their ids rather than
        // the container ids.
        mGotoNewMsgTopTv.setOnClickListener(this);
        mGotoNewMsgBottomTv = (TextView) mView.findViewById(R.id.msgflow_goto_chat_bottom_tv);
        mGotoNewMsgBottom = (LinearLayout) mView.findViewById(R.id.msgflow_goto_chat_bottom);
        mGotoNewMsgBottomTv.setOnClickListener(this);
        mMaskBottom = (FrameLayout) mView.findViewById(R.id.msgflow_mask_bottom);
        mMaskTop = (FrameLayout) mView.findViewById(R.id.msgflow_mask_top);
        mMaskBottom.setOnClickListener(this);
        mMaskTop.setOnClickListener(this);

        mAdapter = new MessageFlowAdapter(runtimeContext, mComponentGroup);
        mAdapter.setHasStableIds(true);
        // Whatever listener was stored before this point is passed on. A listener set after
        // createView is not forwarded to this adapter.
        mAdapter.setOnComponentCreatedListener(componentCreatedListener);
        if (getItemNameLisenter != null){
            mAdapter.setGetItemNameListener(getItemNameLisenter);
        }

        // Replays headers and footers buffered before createView. Removing first keeps each view
        // attached only once.
        for (View headerView : recyclerViewHeaderArray){
            mRecyclerView.removeHeaderView(headerView);
            mRecyclerView.addHeaderView(headerView);
        }
        for (View footerView : recyclerViewFooterArray){
            mRecyclerView.removeFooterView(footerView);
            mRecyclerView.addFooterView(footerView);
        }
        mRecyclerView.setAdapter(mAdapter);
        // When scrolling goes idle, a load event may be sent depending on which end of the list is
        // visible and the last scroll direction. In normal layout, not scrolling up with the first
        // row at the header count sends pull-down, and scrolling up with the last row at itemCount
        // - 1 sends pull-up. Reversed layout swaps which end each check uses. listScrollIdle is
        // sent on every idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(mAdapter == null) {
                    return;
                }
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(!isScrollUp) {
                        if(isReversed) {
                            if(getLastVisiblePosition() == mAdapter.getItemCount() - 1) {
                                BubbleEvent event = new BubbleEvent<>("event.message.msgflow.listPullDownToLoad");
                                dispatch(event);
                            }
                        } else {
                            if(getFirstVisiblePosition() == mRecyclerView.getHeaderViewsCount()) {
                                BubbleEvent event = new BubbleEvent<>("event.message.msgflow.listPullDownToLoad");
                                dispatch(event);
                            }
                        }
                    } else if(isScrollUp) {
                        if(isReversed) {
                            if(getFirstVisiblePosition() == mRecyclerView.getHeaderViewsCount()) {
                                BubbleEvent event = new BubbleEvent<>("event.message.msgflow.listPullUpToLoad");
                                dispatch(event);
                            }
                        } else {
                            if(getLastVisiblePosition() == mAdapter.getItemCount() - 1) {
                                BubbleEvent event = new BubbleEvent<>("event.message.msgflow.listPullUpToLoad");
                                dispatch(event);
                            }
                        }
                    }
                    BubbleEvent event = new BubbleEvent("event.message.msgflow.listScrollIdle");
                    dispatch(event);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if(isReversed) {
                    // In reversed layout a scroll with dy equal to 0 counts as up, while in normal
                    // layout dy must be positive.
                    isScrollUp = (dy >= 0);
                } else {
                    isScrollUp = (dy > 0);
                }

                BubbleEvent event = new BubbleEvent("event.message.msgflow.listScrolled");
                event.intArg0 = dx;
                event.intArg1 = dy;
                Map<String, Object> data = new HashMap<>();
                data.put("MPMListdx", dx);
                data.put("MPMListdy", dy);
                event.data = data;
                dispatch(event);
                //计算Y方向的偏移量,接近上边界时触发预加载
                if(recyclerView.computeVerticalScrollOffset() <= PRELOAD_INSTANCE) {
                    if(!preloadFlag) {
                        preloadFlag = true;
                        event = new BubbleEvent("event.message.msgflow.preloadMore");
                        dispatch(event);
                    }
                } else {
                    //当本次计算的Y方向滚动尺寸大于PRELOAD_INSTANCE,说明当前滚动经过了临界点,重置标志位,准备触发
                    if(preloadFlag) {
                        preloadFlag = false;
                    }
                }
            }
        });
        mOverScrollAdapter = new RecyclerViewOverScrollDecorAdapter(mRecyclerView);

        // Returns false so the touch is never consumed and scrolling continues. Example: a down at
        // t=0 is dispatched, one at t=600 is dropped, and one at t=1200 is dispatched.
        View.OnTouchListener listener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastTouchTime > 1000) {
                    lastTouchTime = nowTime;
                    BubbleEvent bubbleEvent = new BubbleEvent<>("event.message.msgflow.touch");
                    bubbleEvent.data = new HashMap<>(2);
                    bubbleEvent.data.put("view", v);
                    bubbleEvent.data.put("event", event);
                    dispatch(bubbleEvent);

                }
            }
            return false;
        };


        // The decorator is built only for its effect on the adapter and the listener, and no
        // reference to it is kept.
        if (overScrollBounceConfig != null) {
            new VerticalOverScrollBounceEffectDecorator(mOverScrollAdapter, listener, overScrollBounceConfig);
        } else {
            new VerticalOverScrollBounceEffectDecorator(mOverScrollAdapter, listener);
        }

        // Reruns the empty check after a full change, an insert or a removal. Range changes and
        // moves do not trigger it.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkIfEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkIfEmpty();
            }
        });
        return mView;
    }


    private void checkIfEmpty() {
        // Does nothing unless showEmptyView has been called. The check is delayed by 1000 ms, so
        // it reflects the item count at that later moment.
        if(!showEmpty) {
            return;
        }
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAdapter != null && mAdapter.getItemCount() > 0) {
                    if(mRecyclerView != null) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if(mEmptyView != null) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    if(mNsvEmpty != null) {
                        mNsvEmpty.setVisibility(View.GONE);
                    }
                } else {
                    if(mRecyclerView != null) {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    // A ViewStub loses its parent once it has been inflated, so this branch runs
                    // only the first time. Later calls reuse the empty views found here.
                    if(mEmptyViewStub != null && mEmptyViewStub.getParent() != null) {
                        mEmptyViewStub.inflate();
                        mEmptyView = (TBErrorView) mView.findViewById(R.id.msgflow_emptyview);
                        mNsvEmpty = (ViewGroup) mView.findViewById(R.id.nsvEmpty);
                        if(mEmptyView != null) {
                            mEmptyView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                            mEmptyView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                        }
                    }
                    if(mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setIcon(R.drawable.empty_message);
                        mEmptyView.setStatus(TBErrorView.Status.STATUS_EMPTY);
                    }
                    if(mNsvEmpty != null) {
                        mNsvEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Each tip click sends its event with the clicked text view's own tag, when it has one,
        // and then hides the matching bar. Mask clicks only send an event.
        if(view.getId() == R.id.msgflow_goto_new_msgs_top_tv) {
            BubbleEvent event = new BubbleEvent("event.message.msgflow.scrollToTopUnreadMsg");
            if(view.getTag() != null) {
                Map<String, String> data = new HashMap<>(1);
                data.put("text", view.getTag().toString());
                event.data = data;
            }
            dispatch(event);
            hideGotoNewMsgTopView();
        } else if(view.getId() == R.id.msgflow_goto_chat_bottom_tv) {
            BubbleEvent event = new BubbleEvent("event.message.msgflow.goToBottom");
            if(view.getTag() != null) {
                Map<String, String> data = new HashMap<>(1);
                data.put("text", view.getTag().toString());
                event.data = data;
            }
            dispatch(event);
            hideGotoChatBottomView();
        } else if(view.getId() == R.id.msgflow_mask_bottom) {
            BubbleEvent event = new BubbleEvent("event.message.msgflow.maskBottomClick");
            dispatch(event);
        } else if(view.getId() == R.id.msgflow_mask_top) {
            BubbleEvent event = new BubbleEvent("event.message.msgflow.maskTopClick");
            dispatch(event);
        }
    }

    @Override
    public void onSubscribe(Disposable parent) {

    }

    @Override
    protected void render(View view, @NonNull MessageFlowContract.State state) {

    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enableScrollBar) {
        // Stored so createView can apply it when the RecyclerView does not exist yet.
        verticalScrollBarEnabled = enableScrollBar;
        if (mRecyclerView != null){
            mRecyclerView.setVerticalScrollBarEnabled(enableScrollBar);
        }
    }

    @Override
    public void loadMoreAnimation(boolean visible) {
        // Does nothing before createView.
        if (mRecyclerView != null){
            if (visible){
                // Built once: a 50dp high bar with a 28dp spinner centered in it, whose loading
                // animation starts at creation.
                if (mLoadingMoreView == null) {
                    mLoadingMoreView = new LinearLayout(mContext);
                    mLoadingMoreView.setOrientation(LinearLayout.HORIZONTAL);
                    mLoadingMoreView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(),R.color.chat_bg));
                    mLoadingMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50)));
                    CustomProgressBar pb = new CustomProgressBar(mContext);
                    pb.startLoadingAnimaton();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(28), DisplayUtil.dip2px(28));
                    layoutParams.gravity = Gravity.CENTER;
                    mLoadingMoreView.addView(pb, layoutParams);
                }
                // Removing first keeps the loading bar attached as a header only once and moves it
                // to the end of the header list.
                mRecyclerView.removeHeaderView(mLoadingMoreView);
                mRecyclerView.addHeaderView(mLoadingMoreView);
            }else {
                // The bar is only detached, and the view is kept for the next time it is shown.
                if (mLoadingMoreView != null){
                    mRecyclerView.removeHeaderView(mLoadingMoreView);
                }
            }
        }
    }

    @Override
    public void enterMultiChoiceMode(boolean choiceMode) {
        // The event is dispatched before the flag changes, so handlers that call isMultiChoiceMode
        // still see the previous mode. Rows are then rebound with the new mode.
        BubbleEvent event = new BubbleEvent<>("event.message.msgflow.enterMultiChoiceMode");
        event.boolArg0 = choiceMode;
        dispatch(event);
        isMultiChoiceMode = choiceMode;
        notifyAllRangeChanged();
    }

    @Override
    public boolean isMultiChoiceMode() {
        return isMultiChoiceMode;
    }

    @Override
    public void setOnComponentCreatedListener(OnComponentCreatedListener componentCreatedListener) {
        this.componentCreatedListener = componentCreatedListener;
    }

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (mRecyclerView != null){
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    @Override
    public void removeScrollListener(RecyclerView.OnScrollListener listener) {
        if (mRecyclerView != null){
            mRecyclerView.removeOnScrollListener(listener);
        }
    }

    @Override
    public void addRecycleListener(RecyclerView.RecyclerListener listener) {
        if (mRecyclerView != null){
            // The RecyclerView has a single recycler-listener slot, so this replaces any earlier
            // listener.
            mRecyclerView.setRecyclerListener(listener);
        }
    }

    @Override
    public void removeRecycleListener(RecyclerView.RecyclerListener listener) {
        if (mRecyclerView != null){
            // Clears the single slot, whichever listener is currently set.
            mRecyclerView.setRecyclerListener(null);
        }
    }

    @Override
    public void shimmerItemByPosition(int index, int shimmerColor) {
        // The config value defaults to "1", which takes the deepest-child path. Otherwise the
        // whole item's background is animated.
        if(TextUtils.equals("1", ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "optimizeShimmerCard", "1"))) {
            optimizeShimmerItemByPosition(index, shimmerColor);
            return;
        }
        // Only rows that currently have a bound holder can shimmer, so a position off screen does
        // nothing.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(index);
        if(holder != null && holder.itemView != null) {
            int lastColor;
            if(holder.itemView.getBackground() instanceof ColorDrawable) {
                lastColor = ((ColorDrawable)holder.itemView.getBackground()).getColor();
            } else {
                // A background that is not a plain color restores to 0, which is fully
                // transparent.
                lastColor = 0;
            }
            // ArgbEvaluator blends each color channel separately over 600 ms, going from
            // shimmerColor back to the previous color.
            ObjectAnimator anim = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", shimmerColor, lastColor);
            anim.setDuration(600);
            anim.setEvaluator(new ArgbEvaluator());
            anim.start();
        }
    }

    @Override
    public Object getTag(int key) {
        // Tags are stored on the RecyclerView. Before createView, get returns null and set does
        // nothing.
        if (mRecyclerView != null){
            return mRecyclerView.getTag(key);
        }
        return null;
    }

    @Override
    public void setTag(int key, Object tag) {
        if (mRecyclerView != null){
            mRecyclerView.setTag(key,tag);
        }
    }

    private void optimizeShimmerItemByPosition(int index, int shimmerColor) {
        if(mRecyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(index);
        if(holder != null && holder.itemView != null) {
            View viewDeep;
            if(holder.itemView instanceof ViewGroup) {
                // Animates the deepest descendant that has the same size as the item, falling back
                // to the item itself. This happens when the item is not a ViewGroup or when the
                // helper finds nothing.
                ViewTraversalHelper helper = new ViewTraversalHelper((ViewGroup) holder.itemView);
                viewDeep = helper.findDeepestChildOfSameSize();
            } else {
                viewDeep = holder.itemView;
            }
            if (viewDeep == null){
                viewDeep = holder.itemView;
            }
            int lastColor;
            if(viewDeep.getBackground() instanceof ColorDrawable) {
                lastColor = ((ColorDrawable)viewDeep.getBackground()).getColor();
            } else {
                lastColor = 0;
            }
            ObjectAnimator anim = ObjectAnimator.ofInt(viewDeep, "backgroundColor", shimmerColor, lastColor);
            anim.setDuration(600);
            anim.setEvaluator(new ArgbEvaluator());
            anim.start();
        }
    }
}
