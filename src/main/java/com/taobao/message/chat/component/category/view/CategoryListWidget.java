/*
 * Builds a pull-to-refresh conversation list: a swipe-refresh layout around a TRecyclerView, laid
 * over a white mask that follows the pull distance. Pull, refresh, push, load-more, click and
 * long-click gestures become BubbleEvents passed to the single CategoryListener; with none set,
 * nothing is sent. After handling a refresh or load more, the owner must call completeRefresh or
 * completeLoadMore to end that state. The constructors run initView, so the views exist before
 * setDataAdapter or any setter is called.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.chat.component.messageflow.view.WrapContentLinearLayoutManager;
import com.taobao.message.uikit.util.DisplayUtil;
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
    /**
     * 下拉刷新
     */
    private TBSwipeRefreshLayout swipeRefreshLayout;
    /**
     * 会话列表
     */
    protected TRecyclerView conversationRecycleView;
    /**
     * 消息列表
     */
    protected RecyclerView.Adapter listAdapter;
    /**
     * 空白view
     */
    protected View mEmptyView;
    /**
     * 空白view
     */
    private View mMaskView;

    /**
     * 下拉刷新偏移量
     */
    private int offsetY = 0;

    /**
     * 列表布局管理
     */
    protected LinearLayoutManager layoutManager;

    /**
     * 会话列表事件监听器
     */
    private CategoryListener mListEventListener;

    /**
     * Every constructor ends in initView, so the child views and gesture listeners exist as soon
     * as the widget is created.
     */
    public CategoryListWidget(Context context) {
        super(context);
        initView();
    }

    public CategoryListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    public TRecyclerView getConversationRecycleView() {
        return conversationRecycleView;
    }

    public TBSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * Recolors both the tip text and the refresh indicator of the current header; the cast expects
     * a RefreshHeadView, as initView also does.
     */
    public void setForegroundColor(int color) {
        swipeRefreshLayout.getRefresHeader().setRefreshTipColor(color);
        ((RefreshHeadView)swipeRefreshLayout.getRefresHeader().getRefreshView()).setRefreshViewColor(color);
    }

    public void setEventListener(CategoryListener eventListener) {
        mListEventListener = eventListener;
    }

    protected void  initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The layout is inflated without a parent, so its root params are ignored and explicit
        // params are given when it is added below.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.msg_widget_base_list, null);
        removeAllViews();

        // The white mask is added before the list root, so it draws behind it. It starts offsetY
        // from the top and is at least the screen height minus offsetY tall. For example, if 250dp
        // is 750px on a 2340px screen, the mask starts 750px down and is at least 1590px tall.
        mMaskView = new View(getContext());
        offsetY = DisplayUtil.dip2px(250);
        mMaskView.setMinimumHeight(DisplayUtil.getScreenHeight() - offsetY);
        mMaskView.setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams maskViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        maskViewLayoutParams.gravity = Gravity.BOTTOM;
        maskViewLayoutParams.topMargin = offsetY;
        addView(mMaskView, maskViewLayoutParams);

        addView(root, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // 下拉刷新
        swipeRefreshLayout = (TBSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The layout is transparent, so the mask and whatever lies behind the widget show through
        // during a pull.
        swipeRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
        swipeRefreshLayout.setSoundEffectsEnabled(true);

        // head
        TBRefreshHeader oldRefreshHeader = new TBOldRefreshHeader(getContext());
        // The header is transparent with white tip text and a white indicator; setForegroundColor
        // can recolor both later.
        oldRefreshHeader.setBackgroundColor(Color.TRANSPARENT);
        oldRefreshHeader.setRefreshTipColor(Color.WHITE);
        ((RefreshHeadView)oldRefreshHeader.getRefreshView()).setRefreshViewColor(Color.WHITE);
        swipeRefreshLayout.setHeaderView(oldRefreshHeader);
        swipeRefreshLayout.enablePullRefresh(true);
        swipeRefreshLayout.setDragRate(0.3f);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState oldState, TBRefreshHeader.RefreshState newState) {

            }

            @Override
            public void onRefresh() {
                // Refreshing stays on until completeRefresh is called. The list is made visible
                // and the refresh event sent only when a listener is set.
                swipeRefreshLayout.setRefreshing(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(VISIBLE);
                    BubbleEvent<Object> event = new BubbleEvent<>("event.message.category.refresh");
                    mListEventListener.onEvent(event);
                }
            }

            @Override
            public void onPullDistance(int distance) {
                if (mListEventListener != null) {
                    // The distance goes out twice: as the event payload and under "distance" in
                    // the data map.
                    BubbleEvent<Integer> event = new BubbleEvent<>("event.message.category.refresh.pull.distance", Integer.valueOf(distance));
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("distance", distance);
                    event.data = data;
                    mListEventListener.onEvent(event);
                    // Moves the mask down by the pull distance, so the white area follows the
                    // list. For example, offsetY 750 and distance 120 give a top margin of 870.
                    // This only happens while a listener is set.
                    if (mMaskView != null && mMaskView.getLayoutParams() != null) {
                        ((FrameLayout.LayoutParams)mMaskView.getLayoutParams()).topMargin = offsetY + distance;
                    }
                }
            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState oldState, TBLoadMoreFooter.LoadMoreState newState) {

            }

            @Override
            public void onLoadMore() {
                // The load-more state stays on until completeLoadMore; as with refresh, the event
                // is sent only with a listener.
                swipeRefreshLayout.setLoadMore(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(VISIBLE);
                    BubbleEvent<Object> event = new BubbleEvent<>("event.message.category.loadmore");
                    mListEventListener.onEvent(event);
                }
            }

            @Override
            public void onPushDistance(int distance) {
                if (mListEventListener != null) {
                    // Push distance is reported like pull distance, but the mask is not moved.
                    BubbleEvent<Integer> event = new BubbleEvent<>("event.message.category.refresh.push.distance", Integer.valueOf(distance));
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("distance", distance);
                    event.data = data;
                    mListEventListener.onEvent(event);
                }
            }
        });


        conversationRecycleView = (TRecyclerView) findViewById(R.id.conversation_main_list);
        // With no view cache, rows scrolled off screen are rebound when they return, so a
        // bind-time exposure event such as CategoryListAdapter's fires again.
        conversationRecycleView.setItemViewCacheSize(0);
        layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        conversationRecycleView.setLayoutManager(layoutManager);
        conversationRecycleView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView recyclerView, View itemView, int position, long id) {
                if(Env.isDebug()) {
                    MessageLog.d(TAG, "onItemLongClick adjPosition=" + position);
                }
                if (mListEventListener != null) {
                    // The payload is the object stored on the item view under the hackDX tag, so
                    // row binding must set that tag. The position goes both in intArg0 and under
                    // "position" in the data map.
                    BubbleEvent<Object> event = new BubbleEvent<Object>("event.message.category.item.click", itemView.getTag(R.id.hackDX));
                    event.intArg0 = position;
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("position", position);
                    event.data = data;
                    mListEventListener.onEvent(event);
                }
            }
        });
        conversationRecycleView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView recyclerView, View itemView, int position, long id) {
                if(Env.isDebug()) {
                    MessageLog.d(TAG, "onItemLongClick adjPosition=" + position);
                }
                if (mListEventListener != null) {
                    // This sends the same payload as a click; the long press is consumed whether
                    // or not a listener is set.
                    BubbleEvent<Object> event = new BubbleEvent<Object>("event.message.category.item.long", itemView.getTag(R.id.hackDX));
                    event.intArg0 = position;
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("position", position);
                    event.data = data;
                    mListEventListener.onEvent(event);
                    return true;
                }
                return true;
            }
        });

        conversationRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press that arrives while the list is still dragging is consumed here and never
                // reaches the RecyclerView's own touch handling; all other events pass through.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN &&
                        conversationRecycleView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return true;
                }
                return false;
            }
        });

        // Adds 125dp of white space after the last item.
        View footer = new View(getContext());
        footer.setMinimumHeight(DisplayUtil.dip2px(125));
        footer.setBackgroundColor(Color.WHITE);
        conversationRecycleView.addFooterView(footer);
    }

    public void setDataAdapter(RecyclerView.Adapter adapter) {
        // Keeps the adapter in listAdapter and attaches it to the RecyclerView that initView
        // created.
        listAdapter = adapter;
        conversationRecycleView.setAdapter(adapter);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * 下拉刷新完成
     */
    public void completeRefresh() {
        // Makes the list visible and stops the refresh state set in onRefresh; call it once the
        // refresh event has been handled.
        conversationRecycleView.setVisibility(VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 上拉加载完成
     */
    public void completeLoadMore() {
        // Counterpart of completeRefresh for the load-more state set in onLoadMore.
        conversationRecycleView.setVisibility(VISIBLE);
        swipeRefreshLayout.setLoadMore(false);
    }

    public void enableLoadMore(boolean enable) {
        // Turns push-to-load-more on or off; pull refresh was already enabled in initView.
        swipeRefreshLayout.enableLoadMore(enable);
    }

    /**
     * 会话列表事件监听器
     */
    public interface CategoryListener {
        /**
         * Receives each refresh, load-more, distance, click and long-click event; the event name
         * tells them apart.
         */
        void onEvent(BubbleEvent<?> event);
    }
}
