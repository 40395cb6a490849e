/*
 * Wraps a pull-to-refresh conversation list in a frame and turns its gestures into BubbleEvents
 * for one CategoryListener. initView builds everything: a white mask view, the inflated swipe
 * layout holding the TRecyclerView, and the refresh, load-more, click, long-press and touch
 * listeners. Callers then set the adapter and listener. They end a refresh or load-more with
 * completeRefresh and completeLoadMore. shimmering and stopShimmering put a placeholder overlay on
 * top and fade it out. They share the isShimmer flag with the delayed fade and its animation
 * listener, so a restart cancels a pending removal.
 */
package com.taobao.message.legacy.category.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.R;
import com.taobao.message.chat.component.messageflow.view.WrapContentLinearLayoutManager;
import com.taobao.message.legacy.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.monitor.procedure.ViewTags;
import com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter;
import com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class CategoryListWidget extends FrameLayout {

    public static final String TAG = "BaseListWidget";

    protected TRecyclerView conversationRecycleView;

    protected LinearLayoutManager layoutManager;

    protected View mEmptyView;

    private TBSwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView.Adapter listAdapter;

    /**
     * True from shimmering() until stopShimmering(). It makes both calls no-ops when repeated, and
     * the delayed fade and the animation end read it to see whether shimmering restarted.
     */
    private boolean isShimmer = false;

    /**
     * Wall-clock time in ms when the overlay was last shown. stopShimmering uses it to work out
     * how much of the minimum show time is left.
     */
    private long shimmerLastTime = 0;

    /**
     * Minimum time in ms the placeholder stays before fading, 2000 unless changed with
     * setShimmerMinShowTime.
     */
    private long shimmerMinTime = 2000;

    private ShimmerLoadingLayout mShimmerLayout;

    private AlphaAnimation alphaAnimation;

    /**
     * 事件监听器
     */
    private CategoryListener mListEventListener;

    private RecyclerView.Adapter mRawAdapter;

    /**
     * White view behind the list, bottom-aligned, whose top margin follows the pull distance.
     */
    private View mMaskView;

    /**
     * Resting top margin of the mask in px, set in initView to 250dp.
     */
    private int offsetY = 0;

    public TRecyclerView getConversationRecycleView() {
        return conversationRecycleView;
    }

    public TBSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public CategoryListWidget(Context context) {
        super(context);
        initView();
    }

    public CategoryListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    public CategoryListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }

    /**
     * 设置前景色
     */
    public void setForegroundColor(int color) {
        // Works only after initView has installed the header, and uses the same RefreshHeadView
        // cast that initView applies.
        this.swipeRefreshLayout.getRefresHeader().setRefreshTipColor(color);
        RefreshHeadView refreshHeadView = (RefreshHeadView) this.swipeRefreshLayout.getRefresHeader().getRefreshView();
        refreshHeadView.setRefreshViewColor(color);
    }

    public void setEventListener(CategoryListener updater) {
        mListEventListener = updater;
    }

    protected void initView() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the XML root's layout params are not applied; addView
        // below supplies them.
        View rootView = inflater.inflate(R.layout.msg_widget_base_list, null);
        // The mask is added before the inflated root, so the list draws above it.
        removeAllViews();
        mMaskView = new View(getContext());
        offsetY = DisplayUtil.dip2px(250);
        // For example, a 2000px screen at density 3 gives an offset of 750px and a minimum mask
        // height of 1250px.
        mMaskView.setMinimumHeight(DisplayUtil.getScreenHeight() - offsetY);
        mMaskView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams offsetLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        offsetLayoutParams.gravity = Gravity.BOTTOM;
        offsetLayoutParams.topMargin = offsetY;
        addView(mMaskView, offsetLayoutParams);
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        swipeRefreshLayout = (TBSwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
        swipeRefreshLayout.setSoundEffectsEnabled(true);
        TBRefreshHeader header = new TBOldRefreshHeader(getContext());
        header.setBackgroundColor(Color.TRANSPARENT);
        header.setRefreshTipColor(Color.WHITE);
        RefreshHeadView refreshHeadView = (RefreshHeadView) header.getRefreshView();
        refreshHeadView.setRefreshViewColor(Color.WHITE);
        swipeRefreshLayout.setHeaderView(header);
        swipeRefreshLayout.enablePullRefresh(true);
        // Content moves 0.3 px for each px the finger drags.
        swipeRefreshLayout.setDragRate(0.3f);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Stays in the refreshing state until completeRefresh clears it.
                swipeRefreshLayout.setRefreshing(true);
                if(mListEventListener != null) {
                    conversationRecycleView.setVisibility(View.VISIBLE);
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.refresh"));
                }
            }

            @Override
            public void onPullDistance(int i) {
                if(mListEventListener != null) {
                    BubbleEvent<Integer> event = new BubbleEvent<Integer>("event.message.category.refresh.pull.distance", i);
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("distance", i);
                    event.data = data;
                    mListEventListener.onEvent(event);
                    if(mMaskView != null && mMaskView.getLayoutParams() != null) {
                        ((FrameLayout.LayoutParams)mMaskView.getLayoutParams()).topMargin = offsetY + i;
                    }
                }
            }

            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState refreshState, TBRefreshHeader.RefreshState refreshState1) {

            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Stays in the loading state until completeLoadMore clears it.
                swipeRefreshLayout.setLoadMore(true);
                if(mListEventListener != null) {
                    conversationRecycleView.setVisibility(View.VISIBLE);
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.loadmore"));
                }
            }

            @Override
            public void onPushDistance(int i) {
                if(mListEventListener != null) {
                    BubbleEvent<Integer> event = new BubbleEvent<Integer>("event.message.category.refresh.push.distance", i);
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("distance", i);
                    event.data = data;
                    mListEventListener.onEvent(event);
                }
            }

            @Override
            public void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState loadMoreState, TBLoadMoreFooter.LoadMoreState loadMoreState1) {

            }
        });
        conversationRecycleView = (TRecyclerView) this.findViewById(R.id.conversation_main_list);
        // No off-screen item views are cached, so each row that scrolls back into view is rebound
        // by the adapter.
        conversationRecycleView.setItemViewCacheSize(0);
        layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        conversationRecycleView.setLayoutManager(layoutManager);
        ConversationHeadOptimizationHelper.getInstance().setupConversationTRecyclerView(conversationRecycleView);
        conversationRecycleView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView tRecyclerView, View view, int i, long l) {
                if(Env.isDebug()) {
                    MessageLog.d("BaseListWidget", "onItemLongClick adjPosition=" + i);
                }
                if(mListEventListener != null) {
                    // The payload is whatever tag the row view holds under
                    // msgcenter_router_content. The index is sent both as intArg0 and as
                    // "position" in the data map.
                    BubbleEvent<Object> event = new BubbleEvent<Object>("event.message.category.item.click", view.getTag(R.id.msgcenter_router_content));
                    event.intArg0 = i;
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("position", i);
                    event.data = data;
                    mListEventListener.onEvent(event);
                }
            }
        });
        conversationRecycleView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView tRecyclerView, View view, int i, long l) {
                if(Env.isDebug()) {
                    MessageLog.d("BaseListWidget", "onItemLongClick adjPosition=" + i);
                }
                if(mListEventListener != null) {
                    BubbleEvent<Object> event = new BubbleEvent<Object>("event.message.category.item.long", view.getTag(R.id.msgcenter_router_content));
                    event.intArg0 = i;
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("position", i);
                    event.data = data;
                    mListEventListener.onEvent(event);
                }
                // Returns true on every long press, even when no listener is set.
                return true;
            }
        });
        conversationRecycleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // An ACTION_DOWN that arrives while the list is still dragging is consumed.
                // Returning true keeps the list's own touch handling from seeing it. All other
                // events pass through.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if(conversationRecycleView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A fixed 125dp white spacer, added as a footer so it sits after the last item.
        View itemView = new View(getContext());
        itemView.setMinimumHeight(DisplayUtil.dip2px(125));
        itemView.setBackgroundColor(0xFFFFFFFF);
        conversationRecycleView.addFooterView(itemView);
    }

    /**
     * Keeps the adapter in listAdapter and hands it to the list, replacing any earlier one.
     */
    public void setDataAdapter(final RecyclerView.Adapter adapter) {
        this.listAdapter = adapter;
        conversationRecycleView.setAdapter(adapter);
    }

    private void initShimmerView() {
        mShimmerLayout = new ShimmerLoadingLayout(getContext());
        // Clickable, so taps on the overlay are absorbed instead of reaching the list underneath.
        mShimmerLayout.setClickable(true);
        try{
            // If setting the APM tag throws, the error is only logged and the overlay is still
            // built.
            mShimmerLayout.setTag(ViewTags.APM_VIEW_TOKEN, "invalid_view");
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }
        // Fades from opaque to transparent over 500ms, speeding up towards the end.
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Drawn through a hardware layer only while fading; onAnimationEnd sets the layer
                // type back to none.
                mShimmerLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShimmerLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                // Skipped if shimmering() ran during the fade, so a restarted overlay stays
                // attached.
                if (!isShimmer) {
                    mShimmerLayout.setVisibility(GONE);
                    removeView(mShimmerLayout);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /*
     * 显示正在加载的动画
     */
    public void shimmering() {

        if (isShimmer) {
            return;
        }

        isShimmer = true;

        // Built lazily on the first call and reused afterwards.
        if (mShimmerLayout == null) {
            initShimmerView();
        }

        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        margins.setMargins(0, 0, 0, 0);

        // Stops a fade left running by an earlier stopShimmering, so the overlay returns fully
        // opaque.
        mShimmerLayout.clearAnimation();
        // ViewGroup.addView throws if the child already has a parent, so it is detached first.
        if (mShimmerLayout.getParent() != null) {
            ((ViewGroup) mShimmerLayout.getParent()).removeView(mShimmerLayout);
        }
        // Added last, so it draws above both the mask and the list.
        addView(mShimmerLayout, new LayoutParams(margins));

        // ShimmerLoadingLayout overrides setVisibility, so this also starts its shimmer
        // animations.
        mShimmerLayout.setVisibility(VISIBLE);

        shimmerLastTime = System.currentTimeMillis();

    }

    /*
     * 结束加载动画
     */
    public void stopShimmering() {

        if (!isShimmer) {
            return;
        }

        isShimmer = false;

        // For example, with shimmerMinTime 2000 and the overlay shown 500ms ago, minleft is 1500
        // and the fade starts after 1600ms. If it was shown 3000ms ago, minleft clamps to 0 and
        // the fade starts after 100ms.
        long minleft = shimmerMinTime - (System.currentTimeMillis() - shimmerLastTime);

        if (minleft < 0 ) {
            minleft = 0;
        }

        if (mShimmerLayout != null) {
            mShimmerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time, so a shimmering() call during the delay cancels
                    // this fade.
                    if (!isShimmer) {
                        mShimmerLayout.startAnimation(alphaAnimation);
                    }
                }
            }, minleft +100);
        }

    }

    public LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public void completeRefresh() {
        conversationRecycleView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void completeLoadMore() {
        conversationRecycleView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setLoadMore(false);
    }

    public void enableLoadMore(boolean enable) {
        swipeRefreshLayout.enableLoadMore(enable);
    }

    /**
     * 设置loading最低显示时间
     * @param minInMs 最低显示时间设置, ms计算
     *
     */
    public void setShimmerMinShowTime(long minInMs) {
        // Read only when stopShimmering runs, so it affects the next stop, including one for an
        // overlay already showing.
        shimmerMinTime = minInMs;
    }

    public void addHeaderView(View view) {
        conversationRecycleView.addHeaderView(view);
    }

    public void addHeaderView(int index, View view) {
        conversationRecycleView.addHeaderView(0, view);
    }

    public void addFooterView(View view) {
        conversationRecycleView.addFooterView(view);
    }

    /**
     * Receives every event the widget emits: refresh, load more, pull and push distance, item
     * click and item long press.
     */
    public interface CategoryListener {

        void onEvent(BubbleEvent<?> event);

    }

}
