/*
 * Pauses and resumes conversation avatar images in a RecyclerView so they do not load during a
 * fast fling, and adds head preloading when the smooth mode is off. When the feature is set on its
 * host, it reads the recycler's private cache of views through reflection and derives a near-stop
 * speed from the system overfling distance. wrapAdapter attaches the scroll listeners for a
 * CategoryListAdapter and wraps any adapter in SmoothAdapter. SmoothAdapter pauses icons on each
 * bind during a fling. The scroll listener resumes both cached and on-screen icons once the fling
 * slows, is caught by a drag, or ends. Pausing and resuming only act while
 * ConversationHeadOptimizationHelper reports smooth mode.
 */
package com.taobao.message.legacy.category.optimization;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.R;
import com.taobao.message.legacy.category.view.CategoryListAdapter;
import com.taobao.message.legacy.category.view.conversation.ConversationViewHolder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class ConversationSmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> implements RecyclerAdapterCallback {
    private static final String TAG = "ConversationSmoothRecyc";
    /**
     * Passed to ConversationHeadPreloader as its count limit.
     */
    private int maxPreloadCount = 20;
    /**
     * Set once per fling when the scroll speed first drops under stopScrollSnap, and cleared on
     * idle. It keeps the resume in onScrolled to one call per fling and lets later binds stop
     * pausing.
     */
    private boolean isCloseToStop = false;
    /**
     * Per-frame scroll distance in pixels at or below which a fling counts as near its end.
     * setHost replaces the default of 40.
     */
    private int stopScrollSnap = 40;
    private TRecyclerView tRecyclerView;
    /**
     * Live reference to RecyclerView.Recycler's private mCachedViews list, read by reflection. It
     * stays null if the lookup failed.
     */
    private List<RecyclerView.ViewHolder> mCachedViews;

    private RecyclerView.OnScrollListener mInnerScrollListener = new RecyclerView.OnScrollListener() {
        private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //惯性滑动接近停止时恢复图片加载。
            if (Math.abs(dy) <= stopScrollSnap && !isCloseToStop && getHost().getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                isCloseToStop = true;
                resumeRecycleView(recyclerView);
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Resumes when scrolling stops, or when a drag starts straight from a fling, which
            // means the user caught the list.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || (RecyclerView.SCROLL_STATE_DRAGGING == newState && RecyclerView.SCROLL_STATE_SETTLING == mLastScrollState)) {
                resumeRecycleView(recyclerView);
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isCloseToStop = false;
            }

            mLastScrollState = newState;
        }

    };

    @Override
    public void constructor(Context context, AttributeSet attributeSet, int defStyleAttr) {

    }

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        // This cast assumes the host is a TRecyclerView, which the preload listener needs.
        tRecyclerView = (TRecyclerView) host;
        hackGetCacheViews(host);
        ViewConfiguration vc = ViewConfiguration.get(Env.getApplication());
        // For example, an overfling distance of 6 px gives a near-stop threshold of 18 px per
        // scroll event.
        stopScrollSnap = vc.getScaledOverflingDistance() * 3;
    }

    /**
     * Any reflection failure is logged and leaves mCachedViews null, so resumeRecycleView then
     * skips the cache and only resumes attached children.
     */
    private void hackGetCacheViews(@NonNull RecyclerView host) {
        try {
            Field recycler = RecyclerView.class.getDeclaredField("mRecycler");
            recycler.setAccessible(true);
            RecyclerView.Recycler recyclerInstance = (RecyclerView.Recycler) recycler.get(host);
            Field topList = RecyclerView.Recycler.class.getDeclaredField("mCachedViews");
            topList.setAccessible(true);
            mCachedViews = (List<RecyclerView.ViewHolder>) topList.get(recyclerInstance);


        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
    }

    @Override
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter original) {

        // Only the conversation category adapter gets the listeners, but every non-null adapter is
        // still wrapped below.
        if (original instanceof CategoryListAdapter) {

            if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
                final CategoryListAdapter categoryListAdapter = (CategoryListAdapter) original;
                // The provider reads the adapter's live data. It returns null for positions
                // outside the list and reports the end when the index equals the data size.
                ConversationHeadPreloader preloader = new ConversationHeadPreloader(maxPreloadCount, new ConversationHeadPreloader.PreloadModelProvider() {
                    @NonNull
                    @Override
                    public ItemViewObject getPreloadItems(int position) {
                        if (position < 0 || position >= categoryListAdapter.getData().size()) {
                            return null;
                        }
                        return categoryListAdapter.getData().get(position);
                    }

                    @Override
                    public boolean isEnd(int i) {

                        return categoryListAdapter.getData().size() == i;
                    }


                });
                ConversationRecyclerViewPreloadListener conversationRecyclerViewPreloadListenerImpl = new ConversationRecyclerViewPreloadListener(tRecyclerView, preloader);
                getHost().addOnScrollListener(conversationRecyclerViewPreloadListenerImpl);
            }


            // setOnScrollListener replaces the single legacy listener slot. This differs from the
            // preload listener above, which is added alongside any others.
            getHost().setOnScrollListener(mInnerScrollListener);
        }


        // Skipping an adapter that is already a SmoothAdapter avoids wrapping it twice when
        // wrapAdapter is called again.
        if (null != original && ! (original instanceof SmoothAdapter)) {
            return new ConversationSmoothRecyclerScrollFeature.SmoothAdapter(original);
        }else {
            return original;
        }

    }

    /**
     * Resumes icons in both places an off-screen or visible holder can be: the recycler's view
     * cache, which would otherwise stay paused when reattached without a rebind, and the attached
     * children. The children are found by the router icon view id.
     */
    private void resumeRecycleView(RecyclerView recyclerView) {

        if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }

        if (null != mCachedViews) {
            if (!mCachedViews.isEmpty()) {
                for (RecyclerView.ViewHolder recycledViewHolder : mCachedViews) {
                    if (recycledViewHolder !=null) {
                        if (recycledViewHolder instanceof ConversationViewHolder) {
                            ((ConversationViewHolder) recycledViewHolder).mIconView.resume();
                        }
                    }
                }
            }
        }

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            View childAt = ((ViewGroup) view).findViewById(R.id.msgcenter_router_icon);
            if (childAt != null) {
                ( (TUrlImageView) childAt).resume();
            }
        }
    }

    private void resumeViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {

        if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }

        if (null == viewHolder) {
            return;
        }

        if (!(viewHolder instanceof ConversationViewHolder)) {
            return;
        }


        ((ConversationViewHolder) viewHolder).mIconView.resume();

    }

    private void pauseViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {

        if (!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }


        if (null == viewHolder) {
            return;
        }

        if (!(viewHolder instanceof ConversationViewHolder)) {
            return;
        }


        ((ConversationViewHolder) viewHolder).mIconView.pause();

    }

    /**
     * Passes every adapter call to the wrapped adapter, adding only the pause or resume before a
     * bind. Data observers are registered on the delegate, so its notify calls reach the
     * RecyclerView directly.
     */
    class SmoothAdapter extends RecyclerView.Adapter {
        private RecyclerView.Adapter mDelegateAdapter;

        protected SmoothAdapter(RecyclerView.Adapter adapter) {

            mDelegateAdapter = adapter;

            // Copies the delegate's stable-ID setting, since getItemId below returns the
            // delegate's IDs.
            super.setHasStableIds(adapter.hasStableIds());
        }

        @Override
        public int getItemViewType(int i) {
            return mDelegateAdapter.getItemViewType(i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return mDelegateAdapter.onCreateViewHolder(viewGroup, i);
        }

        public RecyclerView.Adapter getDelegateAdapter() {
            return mDelegateAdapter;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // The condition comes down to "settling and not yet near stop": icons are paused only
            // during the fast part of a fling and resumed otherwise. The state is set before the
            // delegate binds.
            if (RecyclerView.SCROLL_STATE_SETTLING == getHost().getScrollState() && (getHost().getScrollState() != RecyclerView.SCROLL_STATE_SETTLING || !isCloseToStop)) {
                pauseViewHolder(viewHolder);
            } else {
                resumeViewHolder(viewHolder);

            }
            mDelegateAdapter.onBindViewHolder(viewHolder, i);
        }


        @Override

        public int getItemCount() {
            return mDelegateAdapter.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            return mDelegateAdapter.getItemId(position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
            mDelegateAdapter.onViewRecycled(viewHolder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
            mDelegateAdapter.onViewAttachedToWindow(viewHolder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
            mDelegateAdapter.onViewDetachedFromWindow(viewHolder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mDelegateAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mDelegateAdapter.unregisterAdapterDataObserver(observer);
        }
    }
}
