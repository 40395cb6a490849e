/*
 * Binds a category list widget to contract state and to list-change events from the presenter.
 * createView builds the widget, forwards its events through dispatch, reports readiness after the
 * first layout pass, and attaches an adapter, creating one only if the constructor got none.
 * render applies each new state to the load-more footer, the empty view and the loading shimmer.
 * The two bridges move property and list events onto the main thread, then finish pull-to-refresh
 * or turn list changes into adapter notifications. Most public helpers read mView, so they need
 * createView to have run first.
 */
package com.taobao.message.legacy.category;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.category.view.CategoryListAdapter;
import com.taobao.message.legacy.category.view.CategoryListWidget;

public class ViewCategoryList extends BaseReactView<ContractCategoryList.State> {
    private static final String TAG = "ViewCategoryList";
    private final BaseComponentGroup mComponentGroup;
    private CategoryListAdapter mListAdapter;
    private CategoryListWidget mView;
    /**
     * Posts to the main looper, so the bridge subscribers below change views only on the UI
     * thread.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));
    /**
     * Set only at the end of a full render, so an onResume state that returns early is never
     * stored as the last state.
     */
    private ContractCategoryList.State mLastState = null;
    /**
     * Comes from setEmptyView or, lazily, from mOnLoadEmptyViewListener the first time an "empty"
     * state arrives.
     */
    private View mEmptyView;
    private OnLoadEmptyViewListener mOnLoadEmptyViewListener;
    private OpenContext mOpenContext;

    public ViewCategoryList(BaseComponentGroup componentGroup) {
        this.mComponentGroup = componentGroup;
    }

    /**
     * createView keeps an adapter passed here instead of building its own.
     */
    public ViewCategoryList(BaseComponentGroup componentGroup, CategoryListAdapter adapter) {
        this.mComponentGroup = componentGroup;
        this.mListAdapter = adapter;
    }

    @Override
    public View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup viewGroup) {
        mView = new CategoryListWidget(runtimeContext.getContext());
        mView.setEventListener(event -> {
            dispatch(event);
        });
        // Kept so that the adapter created below can receive the runtime context.
        this.mOpenContext = runtimeContext;
        // One-shot listener: it removes itself on the first layout, so onReady is dispatched once
        // per created view.
        mView.getConversationRecycleView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
                // deprecated removeGlobalOnLayoutListener.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mView.getConversationRecycleView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mView.getConversationRecycleView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                dispatch(new BubbleEvent<Object>("event.message.category.onReady"));
            }
        });
        if (null == mListAdapter) {
            mListAdapter = new CategoryListAdapter(mOpenContext, this.mComponentGroup);
        }
        mView.setDataAdapter(mListAdapter);
        return mView;
    }

    @Override
    public void render(View view, @NonNull ContractCategoryList.State state) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "render ");
        }
        // mLastState starts as null, so the first state always renders; a state equal to the last
        // one rendered is skipped entirely.
        if (state.equals(this.mLastState)) {
            return;
        }
        // A resume state only notifies the adapter of changes starting at the first completely
        // visible position. It then returns without touching the footer, empty view or shimmer.
        if (state.onResume) {
            if (mListAdapter != null) {
                mListAdapter.notifyItemRangeChanged(mView.getLayoutManager().findFirstCompletelyVisibleItemPosition(),
                    mView.getLayoutManager().findLastVisibleItemPosition());
            }
            return;
        }
        // Without a footer, any pending load-more is completed before load-more is disabled.
        if (state.isFooter){
            mView.enableLoadMore(true);
        }else {
            mView.completeLoadMore();
            mView.enableLoadMore(false);
        }
        // The listener is asked only while no empty view is held; if it returns null, it is asked
        // again on the next "empty" state.
        if (mEmptyView == null && "empty".equals(state.state)) {
            if (null != mOnLoadEmptyViewListener) {
                mEmptyView = mOnLoadEmptyViewListener.onLoadEmptyView();
            }
        }
        if (mEmptyView != null) {
            // Removing before adding keeps a single copy of the empty view, placed at footer index
            // 0 so it sits above the other footers.
            if ("empty".equals(state.state)) {
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
                mView.getConversationRecycleView().addFooterView(0, mEmptyView);
            } else {
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
            }
        }
        // Shimmer runs only while the state is "loading"; any other state stops it.
        if("loading".equals(state.state)){
            mView.shimmering();
        } else {
            mView.stopShimmering();
        }
        this.mLastState = state;
    }

    @NonNull
    @Override
    protected ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
        // Only the "refreshing" key matters, and only a Boolean false completes the refresh; true
        // and non-Boolean values are ignored.
        return observable -> observable.observeOn(mMainScheduler)
            .filter(mapChangedEvent -> "refreshing".equals(mapChangedEvent.getKey()))
            .map(mapChangedEvent -> mapChangedEvent.getMap().get(mapChangedEvent.getKey()))
            .subscribe(value -> {
                if(value instanceof Boolean) {
                   boolean isRefreshing = (boolean) value;
                   if(false == isRefreshing) {
                       mView.completeRefresh();
                   }
                }
            });
    }

    @NonNull
    @Override
    protected ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
        return observable -> observable
            .observeOn(mMainScheduler)
            .filter(mapChangedEvent -> "categorylist".equals(mapChangedEvent.getKey()))
            .map(mapChangedEvent -> mapChangedEvent.getMap().get(mapChangedEvent.getKey()))
            .subscribe(event -> onListChanged(event));
    }

    /**
     * The adapter's positions include header views, so data indexes are shifted by the header
     * count. For example, with 2 headers, an insert from 3 with count 4 notifies positions 5 to 8.
     */
    final void onListChanged(ListChangedEvent event) {
        int headerCount = mView.getConversationRecycleView().getHeaderViewsCount();
        // event types: 0 insert, 1 move, 2 change, 3 remove, 4 replace the whole list
        switch (event.getType()) {
            case 0:
                if (null != mListAdapter) {
                    mListAdapter.notifyItemRangeInserted(event.getFrom() + headerCount, event.getCount());
                }
                break;
            case 3:
                if (null != mListAdapter) {
                    mListAdapter.notifyItemRangeRemoved(event.getFrom() + headerCount, event.getCount());
                }
                break;
            case 1:
                if (null != mListAdapter) {
                    mListAdapter.notifyItemMoved(event.getFrom() + headerCount, event.getTo() + headerCount);
                }
                break;
            // A change event rebinds every row rather than a range.
            case 2:
                if (null != mListAdapter) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (null != mListAdapter) {
                    // The new list must be handed to the adapter before the full refresh, or the
                    // old rows would be rebound.
                    mListAdapter.setData(event.getList());
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Dispatched for every event type, even unknown ones or when there is no adapter. intArg0
        // carries the recycler's total item count, headers and footers included.
        BubbleEvent<ListChangedEvent> bubbleEvent = new BubbleEvent<>("event.message.category.update", event);
        bubbleEvent.intArg0 = mView.getConversationRecycleView().getItemCount();
        dispatch(bubbleEvent);
    }

    public void refresh() {
        if (null != mListAdapter) {
            mListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Supplying a view here means render will not ask mOnLoadEmptyViewListener for one.
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }

    public interface OnLoadEmptyViewListener {
        View onLoadEmptyView();
    }

    public void setOnLoadEmptyViewListener(OnLoadEmptyViewListener listener) {
        this.mOnLoadEmptyViewListener = listener;
    }

    /**
     * Needs createView first, because it calls mView directly.
     */
    public void setMinShimmerTime(long minShimmerTime){
        mView.setShimmerMinShowTime(minShimmerTime);
    }

    /**
     * Returns the first and last completely visible positions, or (-1, -1) without a layout manager.
     */
    public Pair<Integer, Integer> findFirstAndLastVisibleItemPosition() {
        // Without a layout manager, (-1, -1) is returned, as noted in the comment above.
        LinearLayoutManager layoutManager = mView.getLayoutManager();
        if(layoutManager == null) {
            return Pair.create(-1, -1);
        } else {
            return Pair.create(layoutManager.findFirstCompletelyVisibleItemPosition(), layoutManager.findLastCompletelyVisibleItemPosition());
        }
    }

    /**
     * Returns null when there is no layout manager, or when the layout manager has no laid-out
     * view at that position.
     */
    public View findViewByPosition(int position) {
        if(mView.getLayoutManager() == null) {
            return null;
        } else {
            return  mView.getLayoutManager().findViewByPosition(position);
        }
    }

    /**
     * This is the same count that onListChanged adds to data positions.
     */
    public int getHeaderViewsCount() {
        return mView.getConversationRecycleView().getHeaderViewsCount();
    }

    public int getFooterViewsCount() {
        return mView.getConversationRecycleView().getFooterViewsCount();
    }

    public void addHeaderView(View view) {
        mView.addHeaderView(view);
    }

    public void addHeaderView(int index, View view) {
        mView.addHeaderView(index, view);
    }

    public void addFooterView(View view) {
        mView.addFooterView(view);
    }
}
