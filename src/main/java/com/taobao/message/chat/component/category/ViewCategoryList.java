/*
 * Shows a category list on a RecyclerView and keeps it in step with a reactive state and with
 * change events from observed maps. createView builds the widget, routes its events to dispatch,
 * and sends an onReady bubble after the first layout. render applies load-more and empty-view
 * state. The two bridges watch the "refreshing" and "categorylist" keys on the main thread and
 * turn list changes into adapter notifications shifted by the header count. After each list
 * change, an update event carrying the item count is dispatched.
 */
package com.taobao.message.chat.component.category;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.view.CategoryListAdapter;
import com.taobao.message.chat.component.category.view.CategoryListWidget;
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;

public class ViewCategoryList extends BaseReactView<ContractCategoryList.State> {
    private static final String TAG = "ViewCategoryList";
    private final BaseComponentGroup mComponentGroup;
    private CategoryListWidget mView;
    private OpenContext mOpenContext;
    private CategoryListAdapter mListAdapter;

    /**
     * The scheduler wraps a main-looper Handler, so the bridge callbacks touch views only on the
     * UI thread.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));
    private OnLoadEmptyViewListener mOnLoadEmptyViewListener;

    private View mEmptyView;
    /**
     * Holds the last state that render fully applied, so an equal state passed again returns
     * before doing any work.
     */
    private ContractCategoryList.State mLastState = null;

    public ViewCategoryList(BaseComponentGroup componentGroup) {
        mComponentGroup = componentGroup;
    }

    /**
     * An adapter given here is used as is; createView then skips building its default adapter.
     */
    public ViewCategoryList(BaseComponentGroup componentGroup, CategoryListAdapter adapter) {
        mComponentGroup = componentGroup;
        mListAdapter = adapter;
    }

    @Override
    public View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup viewGroup) {
        mView = new CategoryListWidget(runtimeContext.getContext());
        mView.setEventListener(event -> dispatch(event));
        mOpenContext = runtimeContext;
        // This is a one-shot listener: it removes itself on the first global layout, so onReady is
        // dispatched only once per created view.
        mView.getConversationRecycleView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed at API 16; older devices need the deprecated
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mView.getConversationRecycleView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mView.getConversationRecycleView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                dispatch(new BubbleEvent<>("event.message.category.onReady"));
            }
        });
        // The default adapter needs mOpenContext, so it must be built after the assignment above.
        if (mListAdapter == null) {
            mListAdapter = new CategoryListAdapter(mOpenContext, mComponentGroup);
        }
        mView.setDataAdapter(mListAdapter);
        return mView;
    }

    @Override
    public void render(View view, @NonNull ContractCategoryList.State state) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "render ");
        }
        if (state.equals(mLastState)) {
            return;
        }
        // A resume state only rebinds the visible rows. It returns before mLastState is set, so a
        // later state that equals the previous one is still skipped.
        if (state.onResume) {
            if (mListAdapter != null) {
                mListAdapter.notifyItemRangeChanged(mView.getLayoutManager().findFirstCompletelyVisibleItemPosition(), mView.getLayoutManager().findLastVisibleItemPosition());
            }

            return;
        }

        // When the footer is turned off, any pending load-more is completed before load-more is
        // disabled.
        if (state.isFooter) {
            mView.enableLoadMore(true);
        } else {
            mView.completeLoadMore();
            mView.enableLoadMore(false);
        }

        // The empty view is requested lazily, at most once while it stays null. If no listener is
        // set yet, the request is retried on the next empty state.
        if(mEmptyView == null && "empty".equals(state.state)){
            if(mOnLoadEmptyViewListener != null){
                mEmptyView = mOnLoadEmptyViewListener.onLoadEmptyView();
            }
        }

        if(mEmptyView != null) {
            if("empty".equals(state.state)) {
                // The view is removed before being re-added at index 0, so repeated empty states
                // don't add it twice.
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
                mView.getConversationRecycleView().addFooterView(0, mEmptyView);
            }else{
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
            }
        }

        mLastState = state;
    }

    @NonNull
    @Override
    protected BaseReactView.ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
        // Only the "refreshing" key is handled here. A false value ends the refresh indicator;
        // true and non-Boolean values are ignored.
        return observable -> observable.observeOn(mMainScheduler).filter(event -> "refreshing".equals(((MapChangedEvent) event).getKey())).map(event -> ((MapChangedEvent) event).getMap().get(((MapChangedEvent) event).getKey())).subscribe(value -> {
            if (value instanceof Boolean) {
                if (!(Boolean) value) {
                    mView.completeRefresh();
                }
            }
        });
    }

    @NonNull
    @Override
    protected BaseReactView.ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
        return observable -> observable.observeOn(mMainScheduler).
                filter(event -> "categorylist".equals(((MapChangedEvent) event).getKey())).
                map(event -> event.getMap().get(event.getKey())).
                subscribe(event -> onListChanged(event));
    }

    /**
     * Event positions are data indices, while adapter positions include header rows. For example,
     * with 2 headers, inserting 3 items at 0 notifies the inserted range starting at 2 with count
     * 3.
     */
    final void onListChanged(ListChangedEvent event) {
        int headerCount = mView.getConversationRecycleView().getHeaderViewsCount();
        switch (event.getType()) {
            case 0: // items inserted
                if (this.mListAdapter != null) {
                    this.mListAdapter.notifyItemRangeInserted(event.getFrom() + headerCount, event.getCount());
                }
                break;
            case 1: // item moved
                if (mListAdapter != null) {
                    mListAdapter.notifyItemMoved(event.getFrom() + headerCount, event.getTo() + headerCount);
                }
                break;
            case 3: // items removed
                if (mListAdapter != null) {
                    mListAdapter.notifyItemRangeRemoved(event.getFrom() + headerCount, event.getCount());
                }
                break;
            case 2: // whole list changed
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            // Unlike case 2, this case swaps in the new list before the full refresh.
            case 4: // list replaced
                if(mListAdapter != null) {
                    mListAdapter.setData(event.getList());
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // This runs for every event type, unknown ones included; intArg0 carries the
        // RecyclerView's item count after the notification.
        BubbleEvent eve = new BubbleEvent<>("event.message.category.update", event);
        eve.intArg0 = mView.getConversationRecycleView().getItemCount();
        dispatch(eve);
    }

    public void refresh() {
        if(mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void setOnLoadEmptyViewListener(OnLoadEmptyViewListener listener){
        mOnLoadEmptyViewListener = listener;
    }

    /**
     * Supplies the view shown as the first footer while the state is "empty".
     */
    public interface OnLoadEmptyViewListener{
        View onLoadEmptyView();
    }
}
