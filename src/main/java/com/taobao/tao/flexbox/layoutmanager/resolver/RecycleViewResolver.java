/*
 * Builds a vertically scrolling list view from a layout node's cached attributes and drives it
 * while it scrolls. onCreateView reads "columns", "staggered", "space" and "mode" to choose a
 * linear, grid or staggered layout manager, adds spacing decoration and a pull-to-refresh /
 * load-more drag feature, and registers the resolver with LayoutManager. addChild picks out the
 * shown cell template, the headers and any refresh or loading children; a drag feature they create
 * before onCreateView runs is attached there. The grid span lookup caches span sizes in spanCache,
 * GridItemDecoration2 reads them back to place gaps, and cleanSpanCache clears both caches. The
 * scroll listener passes scroll state and visible ranges to the cell resolver and to script event
 * handlers.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.DeviceEnv;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.StaggeredConfig;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.util.MethodLookup;
import com.taobao.tao.flexbox.layoutmanager.view.staggered.CustomStaggeredGridLayoutManager;
import com.taobao.tao.flexbox.layoutmanager.widget.CustomSpanSizeLookup;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;

@Keep
public class RecycleViewResolver extends ViewGroupResolver implements RecyclerView.RecyclerListener {


    /**
     * Event name emitted by onScrolled only when no "onscroll" handler is bound; it carries the
     * accumulated vertical offset totalY and the constant 300.
     */
    public static final String RECYCLE_VIEW_SCROLL_EVENT = "recycleScroll";
    /**
     * Set only in staggered mode; GridItemDecoration2 treats a non-null value as the sign that
     * span sizes come from this manager and not from spanCache.
     */
    CustomStaggeredGridLayoutManager customStaggeredGridLayoutManager;
    /**
     * 如果没有设置columns或者columns=1，则使用线性列表
     */
    private int   spanCount        = 1;
    /**
     * Position to span size (1 or spanCount) as computed by the grid SpanSizeLookup; a missing
     * entry reads as -1 in the lookup and decoration, and as 0 in getSpanPosition.
     */
    private SparseIntArray spanCache = new SparseIntArray();
    /**
     * Position to column slot (0 first, 1 middle, 2 last) as computed by getSpanPosition, so that
     * the backward scan runs once per position until cleanSpanCache.
     */
    private SparseIntArray decorationCache = new SparseIntArray();
    /**
     * One drag feature shared by refresh and load-more; whichever of addChild or onCreateView
     * first needs it creates it, and later callers only enable more directions on it.
     */
    private DragToRefreshFeature pullToRefreshFeature;
    /**
     * Running sum of dy from onScrolled, clamped at zero and reset to zero whenever a refresh is
     * triggered.
     */
    private int                  totalY           = 0;
    /**
     * True only when "columns" is not 1 and the "staggered" attribute equals "true".
     */
    private boolean              staggged         = false;
    /**
     * The cell template whose adapter, data and scroll handling the list delegates to; appendData,
     * removeItem, refresh and the scroll listener all go through it.
     */
    private CellResolver cellResolver;
    HeaderResolver       listHeaderResolver;
    HeaderResolver       sectionHeaderResolver;
    /**
     * Children whose "onrefresh" and "onloading" handlers are used when the drag listener was
     * installed with useSelf false, and which pullRefresh and loadMore prefer over the list's own
     * handlers.
     */
    private BaseViewResolver             refreshResolver;
    private BaseViewResolver             loadingResolver;

    public HeaderResolver getSectionHeaderResolver() {
        return sectionHeaderResolver;
    }

    /**
     * True when the last onScrolled call had dy > 0, meaning the content moved toward later items.
     */
    private boolean lastIsScrollUp;
    @Keep
    public RecycleViewResolver( Context context) {
        super(context);
    }

    public boolean isLastScrollUp(){
        return lastIsScrollUp;
    }
    @Override
    public View onCreateView() {
        final TRecyclerView recyclerView =  new TRecyclerView(context);
        recyclerView.setOnScrollListener(new RecycleScrollListener());
        recyclerView.setRecyclerListener(this);

        recyclerView.addFeature(new SmoothRecyclerScrollFeature());
        // A missing or unreadable "columns" value gives 1, which selects the plain linear list
        // below.
        if (cachedAttr != null) {
            spanCount = AssetLoader.toInt(cachedAttr.get("columns"), 1);
        }

        if (spanCount == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            int rowSpace = 0;
            int columnSpace = 0;
            String mode = null;
            if (cachedAttr != null) {
                // "space" sets both gaps at once and takes priority; e.g. space=20 gives
                // rowSpace=20 and columnSpace=20 whatever row-space and column-space say.
                Object spaceVal = cachedAttr.get("space");
                if (spaceVal != null) {
                    rowSpace = AssetLoader.toInt(spaceVal, 0);
                    columnSpace = rowSpace;
                } else {
                    rowSpace = AssetLoader.toInt(cachedAttr.get("row-space"), 0);
                    columnSpace = AssetLoader.toInt(cachedAttr.get("column-space"), 0);
                }
                // Null or "average" selects the gap formula in GridItemDecoration2; "average" also
                // puts gaps on the outer edges.
                mode = cachedAttr.getString("mode");

            }
            GridItemDecoration2 decoration = new GridItemDecoration2(rowSpace, columnSpace,mode);
            recyclerView.addItemDecoration(decoration);

            //判断是否是瀑布流
            if(cachedAttr!=null){
                // The attribute is cast to String, and any value other than exactly "true" leaves
                // staggered mode off.
                String stagged = (String)cachedAttr.get("staggered");
                if(stagged!=null){
                    staggged = stagged.equals("true")?true:false;
                }
            }

            if(staggged) {

                customStaggeredGridLayoutManager = new CustomStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL, recyclerView);
                // With StaggeredConfig enabled the manager does not rebalance gaps between spans;
                // onScrollStateChanged then re-renders cells when the list settles near the top.
                if(StaggeredConfig.isEnabled()){
                    customStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                }
                // The lookup gets whatever adapter is set at this moment; setAdapterChanged
                // supplies one later if the lookup still holds none.
                customStaggeredGridLayoutManager.setSpanSizeLookup(new CustomSpanSizeLookup(recyclerView.getAdapter(), spanCount));
                recyclerView.setLayoutManager(customStaggeredGridLayoutManager);
            }else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
                // Each position is either one column wide or a full row; the answer is computed
                // once per position and stored in spanCache, which the decoration also reads.
                GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        int value = spanCache.get(position, -1);
                        if (value != -1) {
                            return value;
                        }
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();

                        // Header support wraps the real adapter, so it is unwrapped before its
                        // delegate adapter is looked up.
                        if (adapter instanceof TRecyclerView.HeaderViewAdapter) {
                            adapter = ((TRecyclerView.HeaderViewAdapter)adapter).getWrappedAdapter();
                        }

                        // The delegate adapter is read from the private field by reflection; if
                        // that yields nothing, the cell template's adapter is tried, and any
                        // exception there is swallowed so that the lookup falls through to a full
                        // row.
                        CellResolver.RecyclerViewAdapter delegateAdapter = (CellResolver.RecyclerViewAdapter)MethodLookup.getFieldValue("mDelegateAdapter", adapter);
                        if (delegateAdapter == null) {
                            try{
                                delegateAdapter = cellResolver.adapter.getDelegateAdapter();
                            }catch (Exception e) {

                            }
                        }

                        // Without an adapter or a resolver for the position, the item takes a full
                        // row.
                        if (delegateAdapter == null) {
                            spanCache.put(position, spanCount);
                            return spanCount;
                        }

                        BaseViewResolver viewResolver = delegateAdapter.getResolverAt(position);

                        if (viewResolver == null) {
                            spanCache.put(position, spanCount);
                            return spanCount;
                        }

                        // Cells whose width or min-width exceeds half the usable width take a full
                        // row; all others take one column.
                        if (widthThanHalfScreen(viewResolver)) {
                            spanCache.put(position, spanCount);
                            return spanCount;
                        }
                        spanCache.put(position, 1);
                        return 1;
                    }

                };
                // GridLayoutManager then caches span indexes too, so span changes also need a
                // cache invalidation on the manager besides cleanSpanCache.
                lookup.setSpanIndexCacheEnabled(true);
                gridLayoutManager.setSpanSizeLookup(lookup);

                recyclerView.setLayoutManager(gridLayoutManager);
            }
        }

        //子节点中的RefreshResolver/LoadingResolver已创建的feature在此添加
        if (pullToRefreshFeature !=null) {
            recyclerView.addFeature(pullToRefreshFeature);
        }

        //找到下拉刷新的属性onrefresh，创建下拉刷新feature
        if (eventHandlerCallbacks != null) {
            // An "onrefresh" handler on the list itself installs the listener with useSelf true,
            // so drag callbacks read the list's own handlers; an existing feature is reused and
            // only gains the positive drag direction.
            if (eventHandlerCallbacks.containsKey("onrefresh")) {
                if (pullToRefreshFeature == null) {
                    pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                    setPullRefreshListener(true);
                    recyclerView.addFeature(pullToRefreshFeature);
                }
                pullToRefreshFeature.enablePositiveDrag(true);
            }
            // "onloading" enables the upward drag with automatic triggering;
            // setupPullUpStatus(true) applies the "hasMore" style only when data and that style
            // are both present.
            if (eventHandlerCallbacks.containsKey("onloading")) {
                if (pullToRefreshFeature == null) {
                    pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                    setPullRefreshListener(true);
                    recyclerView.addFeature(pullToRefreshFeature);
                }
                pullToRefreshFeature.enableNegativeDrag(true,R.string.tnode_uik_refresh_arrow,null);

                pullToRefreshFeature.setNegativeTips(new String[] {"上拉加载更多内容","松开加载...","正在刷新...","数据加载完毕"});
                pullToRefreshFeature.setNegativeDragAuto(true);

                setupPullUpStatus(true);
            }

            //设置下拉文案的颜色
            if (pullToRefreshFeature!=null && getAttrs().containsKey("refreshTextColor") && !TextUtils.isEmpty(String.valueOf(getAttrs().get("refreshTextColor")))){
                pullToRefreshFeature.setRefreshViewColor(Color.parseColor(String.valueOf(getAttrs().get("refreshTextColor"))));
            }
        }

        // Over-scroll glow is shown only when the content is longer than the view, unless
        // AssetLoader enables over-scroll globally.
        if(!AssetLoader.isOverScrollEnabled()){
            recyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }

        // Registration is undone in onActivityStateChanged when the hosting activity is finishing.
        LayoutManager.registerResolver(this);
        return recyclerView;
    }

    /**
     * 判断时候列表中有的cell是否是宽度大于半屏的
     */
    private boolean widthThanHalfScreen(BaseViewResolver viewResolver) {
        HashMap map = viewResolver.getStyles();
        if (map != null) {
            int columnWidth = (DensityUtils.toPixels(getContext(), 750) - viewParams.paddingLeft - viewParams.paddingRight) / 2;
            int w = AssetLoader.toInt(map.get("width"), 0);
            if (DensityUtils.toPixels(getContext(), w) > columnWidth) {
                return true;
            }
            int minWidth = AssetLoader.toInt(map.get("min-width"), 0);
            if (DensityUtils.toPixels(getContext(), minWidth) > columnWidth) {
                return true;
            }
        }
        return false;
    }

    /**
     * Span sizes and column slots are then recomputed lazily by the lookup and the decoration on
     * the next layout.
     */
    public void cleanSpanCache() {
        spanCache.clear();
        decorationCache.clear();

    }

    /**
     * Only fills in the staggered lookup's adapter when it has none, so a second call with another
     * adapter does not replace the first.
     */
    public void setAdapterChanged(RecyclerView.Adapter adapter) {
        if (staggged && customStaggeredGridLayoutManager!= null && customStaggeredGridLayoutManager.getSpanSizeLookup() instanceof CustomSpanSizeLookup) {
            CustomSpanSizeLookup lookup = (CustomSpanSizeLookup)customStaggeredGridLayoutManager.getSpanSizeLookup();
            if (lookup.getAdapter() == null) {
                lookup.setAdapter(adapter);
            }
        }

    }

    /**
     * For a section, the first shown cell, found directly or inside a CellsResolver, replaces the
     * section as the child passed to the parent class, and headers seen before that cell are
     * recorded. If no cell is shown, the section itself is added with this list as its parent.
     */
    @Override
    public void addChild(BaseViewResolver viewResolver) {
        if(viewResolver instanceof SectionResolver){
            viewResolver.parent = this;
            sectionLoop:
            for (BaseViewResolver tcv : ((SectionResolver) viewResolver).children) {
                if (tcv instanceof CellResolver) {
                    // Evaluating the cell's conditional expression against the device environment
                    // sets isShown, which decides whether this cell becomes the template.
                    tcv.checkIfExpressionState(DeviceEnv.getEnvironment());

                    if (tcv.isShown) {
                        cellResolver = (CellResolver) tcv;
                        viewResolver = tcv;
                        break;
                    }
                }
                if (tcv instanceof HeaderResolver) {
                    sectionHeaderResolver = (HeaderResolver)tcv;
                }
                if (tcv instanceof CellsResolver) {
                    for (BaseViewResolver cell: ((CellsResolver) tcv).children) {
                        if (cell instanceof CellResolver) {
                            cell.checkIfExpressionState(DeviceEnv.getEnvironment());
                            if (cell.isShown) {
                                cellResolver = (CellResolver) cell;
                                viewResolver = cell;
                                // The labelled break leaves both the inner and the outer loop as
                                // soon as a shown cell is found.
                                break sectionLoop;
                            }
                        }
                    }
                }
            }
        } else if(viewResolver instanceof CellResolver){
            cellResolver = (CellResolver) viewResolver;
        } else if(viewResolver instanceof HeaderResolver) {
            listHeaderResolver = (HeaderResolver)viewResolver;
        }

        super.addChild(viewResolver);
        // Refresh and loading children are handled after being added; the listener is installed
        // with useSelf false so that their own handlers run on drag, and the feature is attached
        // to the view in onCreateView.
        if(viewResolver instanceof RefreshResolver){
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                setPullRefreshListener(false);
            }
            pullToRefreshFeature.enablePositiveDrag(true);
            refreshResolver = viewResolver;
        }else if(viewResolver instanceof LoadingResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                setPullRefreshListener(false);
            }
            pullToRefreshFeature.enableNegativeDrag(true,R.string.tnode_uik_refresh_arrow,null);
            // A loading child enables negative drag and sets it to automatic.
            pullToRefreshFeature.setNegativeDragAuto(true);

            // Remembered so that the drag listener and loadMore can read this child's "onloading"
            // handler.
            loadingResolver = viewResolver;
        }

    }

    /**
     * Drag callbacks pick their handler owner from useSelf: the list itself, or the stored refresh
     * or loading child. Each fires the handler with a callback that ends the drag animation on
     * success or failure; a handler that is missing leaves the drag running.
     */
    private void setPullRefreshListener(final boolean useSelf){
        pullToRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {

            @Override
            public void onDragPositive() {
                BaseViewResolver targetResolver;
                if(useSelf){
                    targetResolver = RecycleViewResolver.this;
                }else {
                    targetResolver = refreshResolver;
                }

                if (targetResolver!=null && targetResolver.eventHandlerCallbacks != null) {
                    String eventName = targetResolver.eventHandlerCallbacks.get("onrefresh");
                    if (eventName != null) {
                        handleEventWithCallback(RecycleViewResolver.this, eventName, new EventCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                pullToRefreshFeature.onDragRefreshComplete();
                            }

                            @Override
                            public void onFail(Object data) {
                                pullToRefreshFeature.onDragRefreshComplete();
                            }
                        });
                    }
                }
                // The list is being refreshed from its top, so the accumulated scroll offset
                // starts again from zero.
                totalY = 0;
            }

            @Override
            public void onDragNegative() {
                BaseViewResolver targetResolver;
                if(useSelf){
                    targetResolver = RecycleViewResolver.this;
                }else {
                    targetResolver = loadingResolver;
                }
                if (targetResolver!=null && targetResolver.eventHandlerCallbacks != null) {
                    String eventName = targetResolver.eventHandlerCallbacks.get("onloading");
                    if (eventName != null) {
                        handleEventWithCallback(RecycleViewResolver.this, eventName, new EventCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                pullToRefreshFeature.onDragRefreshComplete();
                                // After a successful load-more, the "hasMore" style is re-read and
                                // applied to the drag feature.
                                setupPullUpStatus(false);
                            }

                            @Override
                            public void onFail(Object data) {
                                pullToRefreshFeature.onDragRefreshComplete();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * hasMore defaults to true and forUp is set only when the "hasMore" style key exists. With
     * initOnly, nothing happens unless both data and that key are present; otherwise the feature
     * is marked finished when hasMore is false, e.g. hasMore="false" gives
     * setNegativeRefreshFinish(true).
     */
    private void setupPullUpStatus(boolean initOnly) {
        HashMap styles = getStyles();
        boolean hasMore = true;
        boolean forUp = false;
        if (styles != null && styles.containsKey("hasMore")) {
            hasMore = AssetLoader.toBoolean(styles.get("hasMore"), true);
            forUp = true;
        }

        if (initOnly) {
            if (getData() == null || !forUp) {
                return;
            }
        }
        pullToRefreshFeature.setNegativeRefreshFinish(!hasMore);
    }

    /**
     * Triggers refresh from code: the refresh child's handler wins over the list's own, and the
     * drag animation is ended when the handler reports back.
     */
    public void pullRefresh() {
        BaseViewResolver targetResolver;
        if(refreshResolver!=null){
            targetResolver = refreshResolver;
        }else {
            targetResolver = RecycleViewResolver.this;
        }
        if (targetResolver!=null && targetResolver.eventHandlerCallbacks != null) {
            String eventName = targetResolver.eventHandlerCallbacks.get("onrefresh");
            if (eventName != null) {
                handleEventWithCallback(RecycleViewResolver.this, eventName, new EventCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        pullToRefreshFeature.onDragRefreshComplete();

                    }

                    @Override
                    public void onFail(Object data) {
                        pullToRefreshFeature.onDragRefreshComplete();
                    }
                });
            }
        }
        totalY = 0;
    }
    /**
     * Fires the load-more handler without a callback, so ending the drag is left to
     * notifyPullRefreshComplete.
     */
    public void loadMore() {
        BaseViewResolver targetResolver;
        if(loadingResolver!=null){
            targetResolver = loadingResolver;
        }else {
            targetResolver = this;
        }
        if (targetResolver!=null && targetResolver.eventHandlerCallbacks != null) {
            String eventName = targetResolver.eventHandlerCallbacks.get("onloading");
            if (eventName != null) {

                handleEvent(RecycleViewResolver.this, eventName);
            }
        }
    }

    public DragToRefreshFeature getPullToRefreshFeature(){
        return pullToRefreshFeature;
    }

    /**
     * Each item view is tagged with its own resolver; the template's "onwilldisappear" handler is
     * fired on that item resolver, which is then told it is hidden, together with the template's
     * scroll state.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        BaseViewResolver viewResolver = (BaseViewResolver)view.getTag(R.id.layout_manager_cell_tag_id);
        if (viewResolver != null) {
            if (cellResolver.eventHandlerCallbacks != null) {
                String onWillDisappear = cellResolver.eventHandlerCallbacks.get("onwilldisappear");
                if (onWillDisappear != null) {
                    handleEvent(viewResolver, onWillDisappear);
                }
            }
            viewResolver.onVisibilityChanged(false, cellResolver.scrollState);
        }
    }

    /**
     * The section header is given this list's data, or its default value when data is null, and
     * its conditional expression is evaluated against the same object before the normal update.
     */
    @Override
    public BaseViewResolver.ViewHierarchyUpdate updateViewHierarchy(JSONObject data) {
        if (listHeaderResolver != null) {
            listHeaderResolver.getInternalViewResolver();
        }

        if (sectionHeaderResolver != null) {
            BaseViewResolver resolver = sectionHeaderResolver.getInternalViewResolver();
            if (resolver.getDefaultValue() == null) {
                resolver.setDefaultValue(defaultValue);
            }

            sectionHeaderResolver.checkIfExpressionState(data == null ? defaultValue : data);
            sectionHeaderResolver.data = data == null ? defaultValue : data;

        }

        return super.updateViewHierarchy(data);
    }

    /**
     * Ids are searched in the section header first, because it is not reached through the parent
     * class's child search.
     */
    @Override
    public ViewResolver findViewResolverById(String id) {
        ViewResolver viewResolver = null;
        if (sectionHeaderResolver != null) {
            viewResolver = sectionHeaderResolver.findViewResolverById(id);
        }

        if (viewResolver == null) {
            viewResolver = super.findViewResolverById(id);
        }
        return viewResolver;
    }

    /**
     * Assumes more pages exist, so the upward drag stays available.
     */
    public void notifyPullRefreshComplete() {
        notifyPullRefreshComplete(true);
    }

    /**
     * hasMore代表是否还有更多
     */
    public void notifyPullRefreshComplete(boolean hasMore) {
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.onDragRefreshComplete();
            pullToRefreshFeature.setNegativeRefreshFinish(!hasMore);
        }
    }

    public void appendData(JSONArray array) {
        if (cellResolver != null) {
            cellResolver.appendData(array);
        }
    }

    public void removeItem(int index) {
        if (cellResolver != null) {
            cellResolver.removeItem(index);
        }
    }

    /**
     * When the activity pauses while finishing, the cell template is released and the resolver is
     * unregistered.
     */
    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
        super.onActivityStateChanged(status);
        switch (status) {
            case PAUSED: {
                if (((Activity)context).isFinishing()) {
                    if (cellResolver != null) {
                        cellResolver.release();
                    }

                    final RecycleViewResolver self = this;
                    // Unregistering is posted to the view's message queue so it runs after the
                    // current pause handling has returned.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            LayoutManager.unregisterResolver(self);
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void refresh() {
        if (cellResolver != null) {
            cellResolver.refresh();
        }
    }


    /**
     * True makes the parent class add this node's children to the layout tree as well.
     */
    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    /**
     * Returning null gives the list no background drawable from this resolver.
     */
    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * Reports scroll state and visible item ranges to script handlers and to the cell template.
     */
    private class RecycleScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (eventHandlerCallbacks != null) {
                // The "onscrollstatechanged" handler receives the raw RecyclerView state constant.
                String eventName = eventHandlerCallbacks.get("onscrollstatechanged");
                if (eventName != null) {
                    handleEvent(RecycleViewResolver.this, eventName, newState);
                }
            }

            cellResolver.onScrollStateChanged(view, newState);

            // When a staggered list comes to rest with its first child at adapter position 0, 1 or
            // 2, the cells are rendered again, which offsets the lack of gap rebalancing set in
            // onCreateView.
            if (StaggeredConfig.isEnabled()) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && view.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) view.getLayoutManager();
                    int firstVisibleItemPosition = staggeredGridLayoutManager.getPosition(staggeredGridLayoutManager.getChildAt(0));
                    if (firstVisibleItemPosition < 3) {
                        cellResolver.render(false);
                    }
                }
            }
        }

        /**
         * GridLayoutManager is a LinearLayoutManager, so both branches read visible positions the
         * same way; only the staggered branch has to merge per-span results.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstVisibleItem;
            int lastVisibleItem;
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            } else {
                // Any other layout manager is taken to be staggered; the visible range is the
                // smallest first and the largest last position over all spans, e.g. firsts [4,3]
                // and lasts [9,10] give 3 and 10.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
                int[] startPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int[] endPosition = staggeredGridLayoutManager.findLastVisibleItemPositions(null);

                firstVisibleItem = startPosition[0];
                for (int i=1; i<spanCount; i++) {
                    firstVisibleItem = Math.min(firstVisibleItem, startPosition[i]);
                }

                lastVisibleItem = endPosition[0];
                for (int i=1; i<spanCount; i++) {
                    lastVisibleItem = Math.max(lastVisibleItem, endPosition[i]);
                }
            }

            if (eventHandlerCallbacks != null) {
                String onScroll = eventHandlerCallbacks.get("onscroll");
                if (onScroll != null) {
                    handleEvent(RecycleViewResolver.this, onScroll, firstVisibleItem, lastVisibleItem);
                } else {
                    //自动支持唯一标题类型的组件滚动展示（如滚动到某个组件时，展示缩放和透明度变化的fixedViewResolver）
                    totalY+=dy;
                    //最顶部滚动一部分然后下滑会导致负数，所以这里加上异常校正
                    if (totalY < 0) {
                        totalY = 0;
                    }else if(firstVisibleItem==0 && layoutManager.getChildCount() > 0){
                        //列表到了顶部，如果滚动过快，fling后firstVisibleItem已经变为0
                        // 但是实际totlaY还没到0，因为最后一次onScrolled的dy到底有多大不是前端决定的
                        int headerCount = 0;
                        // Header views are skipped so the top of the first real item decides
                        // whether the list is truly at its top; a positive top means no content is
                        // hidden above, so the offset is reset.
                        if(((TRecyclerView) recyclerView).getHeaderViewsCount()>0){
                            headerCount = ((TRecyclerView) recyclerView).getHeaderViewsCount();
                        }
                        if(layoutManager.getChildCount() > headerCount){
                            int top = layoutManager.getChildAt(headerCount).getTop();
                            if(top>0){
                                totalY = 0;
                            }
                        }
                    }
                    handleEvent(RecycleViewResolver.this,RECYCLE_VIEW_SCROLL_EVENT,totalY,300);
                }
            }

            // Positions are shifted past the headers and the end is made exclusive; e.g. one
            // header and visible positions 1..5 give the cell template the range 0 to 5 and the
            // direction flag dy > 0.
            int headerCount = ((TRecyclerView)view).getHeaderViewsCount();
            cellResolver.onScroll(firstVisibleItem-headerCount, lastVisibleItem+1-headerCount, dy>0);

            lastIsScrollUp = dy>0;
        }
    }

    /**
     * 按行间距和列间隙设置网格及瀑布流item的偏移
     */
    private class GridItemDecoration2 extends RecyclerView.ItemDecoration {

        int columnSpace;
        int rowSpace;
        /**
         * Starts at -1 and is computed once, from the first narrow cell measured, then reused for
         * all items; if mode is neither null nor "average" it stays -1.
         */
        private int gapWidth = -1;
        private String spacingMode = null;
        public GridItemDecoration2(int rowSpace,int columnSpace,String spacingMode) {
            this.rowSpace = rowSpace;
            this.columnSpace = columnSpace;
            this.spacingMode = spacingMode;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 目前只有列表对象是竖向滚动的假设，所以只处理左右以及底部边距

            outRect.left = 0;
            outRect.right = 0;
           // Every item, full-row or not, gets the row gap below it.
           outRect.bottom = DensityUtils.toPixels(getContext(), rowSpace);

            // Header views get negative positions and are excluded from span handling.
            int position = parent.getChildAdapterPosition(view)-((TRecyclerView)parent).getHeaderViewsCount();
            int itemSpan = spanCount;
            // The staggered manager reports -1 for a full-span item, which is treated as
            // spanCount; a non-staggered list with one column needs no horizontal gaps.
            if(customStaggeredGridLayoutManager!=null){
                itemSpan = customStaggeredGridLayoutManager.getSpanSize(position);
                if(itemSpan==-1){
                    itemSpan = spanCount;
                }
            } else if (itemSpan == 1) {
                return;
            }

            // E.g. usable width 700 px, 2 columns, cell width 330 px: the default mode gives
            // (700-660)/(2-1) = 40 px between columns, and "average" gives (700-660)/(2+1) = 13
            // px, shared between the middle and both outer edges.
            if (gapWidth == -1) {
                BaseViewResolver tcv = (BaseViewResolver) view.getTag(R.id.layout_manager_cell_tag_id);
                if (tcv != null && !widthThanHalfScreen(tcv)) {
                    int columnWidth = DensityUtils.toPixels(getContext(), tcv.getStyleWidth());
                    int deviceWidth = DensityUtils.toPixels(getContext(), 750) - viewParams.paddingLeft - viewParams.paddingRight;
                    if (spacingMode==null) {
                        gapWidth = (deviceWidth - spanCount * columnWidth) / (spanCount - 1);
                    } else if(spacingMode.equals("average")) {
                        gapWidth = (deviceWidth - spanCount * columnWidth) / (spanCount + 1);
                    }
                }
            }

            // 瀑布流
            if(parent.getLayoutManager() instanceof StaggeredGridLayoutManager){
                // Staggered items read their column from the layout params; headers are left with
                // only the bottom gap.
                if(position<0){ return; }
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
                if(itemSpan==spanCount){
                    layoutParams.setFullSpan(true);
                }
                int index = layoutParams.getSpanIndex();
                // In the default mode outer edges stay flush and each side of an inner boundary
                // takes half a gap; e.g. gapWidth 40 gives the left column right=20 and the right
                // column left=20.
                if (spacingMode==null) {
                    if (index == 0) {
                        outRect.right = gapWidth/2;
                    } else if (index == itemSpan-1) {
                        outRect.left = gapWidth/2;
                    }else if(index == spanCount-1){
                        outRect.left = gapWidth/2;
                    }else {
                        outRect.left = outRect.right = gapWidth/2;
                    }
                } else if(spacingMode.equals("average")){

                    // In "average" mode full-row items get no horizontal offsets, while outer
                    // columns take a whole gap on their outer edge and half a gap on their inner
                    // edge.
                    if(itemSpan==spanCount){
                        outRect.left = 0;
                        outRect.right = 0;
                    }else {
                        if (index == 0) {
                            outRect.left = gapWidth;
                            outRect.right = gapWidth/2;
                        } else if (index == spanCount-1) {
                            outRect.left = gapWidth/2;
                            outRect.right = gapWidth;
                        }else {
                            outRect.left = outRect.right = gapWidth/2;
                        }
                    }


                }
                return;
            }

            // A position the lookup has not measured yet reads -1 and falls into the last branch,
            // which gives zero horizontal offsets.
            int spanResult = spanCache.get(position , -1);

            if (spanResult == itemSpan) {
                //满列
                outRect.right = 0;
                outRect.left = 0;
            } else if (spanResult ==1){
                // Slot 0 is the first column, 2 the last, and 1 a middle column; in "average" mode
                // the slot chooses the outer-edge gap, and any other non-null mode returns with
                // only the bottom gap.
                int spanPosition = getSpanPosition(position);
                if(spacingMode!=null){
                    if(spacingMode.equals("average")){
                        if (spanPosition == 0) {
                            outRect.left = gapWidth;
                            outRect.right = gapWidth/2;
                        } else if (spanPosition == 1) {
                            outRect.left = outRect.right = gapWidth/2;
                        }else {
                            outRect.left = gapWidth/2;
                            outRect.right = gapWidth;
                        }
                    }
                    return;
                }

                if (spanPosition == 0) {
                    outRect.right = gapWidth/2;
                } else if (spanPosition == 1) {
                    outRect.left = outRect.right = gapWidth/2;
                }else {
                    outRect.left = gapWidth/2;
                }
            } else {
                //理论上不会走到这里来
                outRect.right = 0;
                outRect.left = 0;
            }
        }

        /**
         * 特殊cell，表示本行自己要独占一行，不参与左右间隙计算
         * 超出两边对齐，就代表要合并
         */
        private int getSpanPosition(int pos){
            int result = decorationCache.get(pos, -1);
            if (result != -1) {
                return result;
            }

            for (int i=pos-1; i >= 0; i--) {
                if (spanCache.get(i) == spanCount) {
                    int ret = (pos-1-i) % spanCount;
                    if (ret == spanCount-1) {
                        decorationCache.put(pos, 2);
                        return 2;
                    } else if (ret == 0) {
                        decorationCache.put(pos, 0);
                        return 0;
                    }
                    decorationCache.put(pos, 1);
                    return 1;
                }
            }

            int ret = pos % spanCount;
            if (ret == spanCount-1) {
                decorationCache.put(pos, 2);
                return 2;
            } else if (ret == 0) {
                decorationCache.put(pos, 0);
                return 0;
            }
            decorationCache.put(pos, 1);
            return 1;
        }

    }

}
