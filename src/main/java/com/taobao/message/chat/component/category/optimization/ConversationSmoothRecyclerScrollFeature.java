/*
 * Keeps icon image loading from slowing fast flings in the conversation list. As a host feature,
 * it reads the RecyclerView's internal cached view holders by reflection and wraps the adapter so
 * that rows bound during a settling fling get their icon view paused. It resumes icons in the
 * cache and on screen once the fling nears its end, goes idle, or is caught by a drag. When the
 * helper reports not smooth, it adds a conversation-head preloading scroll listener instead, and
 * pause and resume do nothing. setHost must run before wrapAdapter, which uses the cast host; the
 * scroll listener sets isCloseToStop and the adapter's bind reads it.
 */
package com.taobao.message.chat.component.category.optimization;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.CategoryListAdapter;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewHolder;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class ConversationSmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> implements RecyclerAdapterCallback {

    private static final String TAG = "ConversationSmoothRecyc";
    /**
     * Holds the recycler's own list object, so it always shows the currently cached holders; it
     * stays null if reflection fails, and resumeRecycleView then skips the cache.
     */
    private List<RecyclerView.ViewHolder> mCachedViews;/*通过反射取得的回收池*/
    private TRecyclerView tRecyclerView;
    private int maxPreloadCount = 20;
    /**
     * Set at most once per fling by the scroll listener, cleared only when scrolling goes idle,
     * and read in SmoothAdapter.onBindViewHolder.
     */
    private boolean isCloseToStop = false;/*手指松开滚动器接近 stop */
    /**
     * Default only; setHost replaces it with three times the scaled overfling distance, so a
     * distance of 6 pixels gives 18.
     */
    private int stopScrollSnap = 40;/*滚动器接近 stop 阀值 */

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        /*hack 获取回收池*/
        this.tRecyclerView = (TRecyclerView) host;
        hackGetCacheViews(host);
        int mOverflingDistance = ViewConfiguration.get(Env.getApplication()).getScaledOverflingDistance();/*AbsListView mOverFlingDistance*/
        stopScrollSnap = mOverflingDistance * 3;
    }

    private void hackGetCacheViews(RecyclerView host) {
        try {
            // Reads RecyclerView's private mRecycler and then its mCachedViews list; any failure
            // is logged and leaves mCachedViews null rather than breaking setup.
            Field mRecyclerFiled = RecyclerView.class.getDeclaredField("mRecycler");
            mRecyclerFiled.setAccessible(true);
            RecyclerView.Recycler recycler = (RecyclerView.Recycler) mRecyclerFiled.get(host);
            Field mCachedViewsField = RecyclerView.Recycler.class.getDeclaredField("mCachedViews");
            mCachedViewsField.setAccessible(true);
            mCachedViews = (List<RecyclerView.ViewHolder>) mCachedViewsField.get(recycler);
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
    }

    @Override
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        // Only this adapter type gets the preloader and the pause/resume scroll listener; any
        // non-null adapter is still wrapped below.
        if (adapter instanceof CategoryListAdapter) {
            if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
                /*添加预加载器*/
                final CategoryListAdapter categoryListAdapter = (CategoryListAdapter) adapter;
                ConversationHeadPreloader listPreloader = new ConversationHeadPreloader(maxPreloadCount, new ConversationHeadPreloader.PreloadModelProvider() {

                    @NonNull
                    @Override
                    public ItemViewObject getPreloadItems(int position) {
                        // Out-of-range positions return null instead of throwing.
                        if (position >= 0 && position < categoryListAdapter.getData().size()) {
                            return categoryListAdapter.getData().get(position);
                        }
                        return null;
                    }

                    @Override
                    public boolean isEnd(int position) {
                        // A position equal to the size marks the end, so with 10 items position 10
                        // is the end.
                        return categoryListAdapter.getData().size() == position;
                    }
                });
                ConversationRecyclerViewPreloadListener recyclerViewPreloader = new ConversationRecyclerViewPreloadListener(tRecyclerView, listPreloader);
                getHost().addOnScrollListener(recyclerViewPreloader);
            }
            // setOnScrollListener replaces only the single listener set this way; listeners added
            // with addOnScrollListener, like the preloader, keep running.
            getHost().setOnScrollListener(mInnerScrollListener);
        }

        // Prevents wrapping twice; null is passed through unchanged.
        if (adapter != null && !(adapter instanceof SmoothAdapter)) {
            return new SmoothAdapter(adapter);
        } else {
            return adapter;
        }
    }

    private RecyclerView.OnScrollListener mInnerScrollListener = new RecyclerView.OnScrollListener() {

        // Remembers the previous state so a drag that interrupts a fling can be told apart from a
        // drag that starts at rest.
        private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With a threshold of 18, a settling frame with dy of -12 sets the flag and resumes
            // icons; later frames skip this until idle clears the flag.
            if (Math.abs(dy) <= stopScrollSnap && !isCloseToStop && getHost().getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                isCloseToStop = true;
                resumeRecycleView(recyclerView);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Resume when scrolling stops, or when a finger catches a settling fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || (RecyclerView.SCROLL_STATE_DRAGGING == newState && RecyclerView.SCROLL_STATE_SETTLING == mLastScrollState)) {
                resumeRecycleView(recyclerView);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Reset here so the next fling can trigger the near-stop resume again.
                isCloseToStop = false;
            }
            mLastScrollState = newState;
        }
    };

    /**
     * 修复回收池的 url image
     */
    private void resumeRecycleView(RecyclerView recyclerView) {
        // Does nothing in the same case where pauseViewHolder does nothing.
        if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }
        if (mCachedViews != null && !mCachedViews.isEmpty()) {
            // Cached holders are detached from the RecyclerView, so the child loop below would not
            // reach them.
            for (RecyclerView.ViewHolder viewHolder : mCachedViews) {
                if (viewHolder != null && viewHolder instanceof ConversationViewHolder) {
                    ((ConversationViewHolder) viewHolder).mIconView.resume();
                }
            }
        }
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is cast to ViewGroup and searched by icon id, not by holder type;
            // children without that view are skipped.
            ViewGroup viewGroup = (ViewGroup) recyclerView.getChildAt(i);
            TUrlImageView tUrlImageView = viewGroup.findViewById(R.id.msgcenter_router_icon);
            if (tUrlImageView != null) {
                tUrlImageView.resume();
            }
        }
    }

    /**
     * Does nothing unless the helper reports smooth and the holder is a ConversationViewHolder.
     */
    private void resumeViewHolder(RecyclerView.ViewHolder holder) {
        if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }
        if (!(holder instanceof ConversationViewHolder)) {
            return;
        }
        ((ConversationViewHolder) holder).mIconView.resume();
    }

    /**
     * Same guards as resumeViewHolder; the paused icon is resumed later by resumeRecycleView or by
     * a rebind outside a fast fling.
     */
    private void pauseViewHolder(RecyclerView.ViewHolder holder) {
        if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }
        if (!(holder instanceof ConversationViewHolder)) {
            return;
        }
        ((ConversationViewHolder) holder).mIconView.pause();

    }

    /**
     * Forwards every call shown to the delegate and adds only the pause or resume step in
     * onBindViewHolder.
     */
    class SmoothAdapter extends RecyclerView.Adapter {


        private RecyclerView.Adapter mDelegateAdapter;

        protected SmoothAdapter(RecyclerView.Adapter baseAdapter) {
            mDelegateAdapter = baseAdapter;
            // Copies the stable-id setting so the wrapper reports the delegate's ids; it is set in
            // the constructor, before any observer registers.
            super.setHasStableIds(baseAdapter.hasStableIds());/*pass stable id*/
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mDelegateAdapter.onCreateViewHolder(parent, viewType);
        }

        public RecyclerView.Adapter getDelegateAdapter() {
            return mDelegateAdapter;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // In effect pauses only while settling and before the fling has slowed to the
            // near-stop threshold; idle, dragging or near-stop binds resume the icon, and this
            // happens before the delegate binds.
            if (RecyclerView.SCROLL_STATE_SETTLING == getHost().getScrollState() && (getHost().getScrollState() != RecyclerView.SCROLL_STATE_SETTLING || !isCloseToStop)) {
                pauseViewHolder(holder);
            } else {
                resumeViewHolder(holder);
            }
            mDelegateAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegateAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegateAdapter.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return mDelegateAdapter.getItemCount();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Observers register on the delegate, so its notify calls reach the RecyclerView
            // without the wrapper relaying them.
            mDelegateAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mDelegateAdapter.unregisterAdapterDataObserver(observer);
        }
    }


}
