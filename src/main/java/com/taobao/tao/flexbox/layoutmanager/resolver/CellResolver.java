/*
 * Repeats this resolver's child templates over a JSON array and feeds the resulting cells to a
 * ListView or RecyclerView. updateViewHierarchy evaluates the repeat expression, creates the
 * shared CellDataAdapter and ViewResolverPool, and starts a background preload. The first render
 * installs the platform adapter; later renders mark every position pending and notify it.
 * CellDataAdapter maps each position to a view type by evaluating child "if" expressions or an
 * identifier expression, caching results per position and per key. PreloadTask clones and lays out
 * resolvers ahead of the scroll position into a lock-guarded cache, which both platform adapters
 * consume on bind before returning spent resolvers to per-type pools.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaEdge;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.binding.TemplateParser;
import com.taobao.tao.flexbox.layoutmanager.log.ErrorLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

@Keep
public class CellResolver extends ViewGroupResolver {

    /**
     * Created lazily by render on the calling thread's looper, then used to post appear, exposure
     * and load-more work after each bind.
     */
    private Handler handler;
    /**
     * The array produced by the repeat expression, or null when the expression yields anything
     * other than a JSONArray; handed to adapter.setData.
     */
    private JSONArray data;
    /**
     * Null until the first updateViewHierarchy with a repeat expression, then kept for the
     * resolver's lifetime; render dereferences it unconditionally.
     */
    protected CellDataAdapter adapter;
    /**
     * Looked up lazily on the first exposure check and kept.
     */
    private BaseViewResolver rootLayout;
    private ViewResolverPool viewResolverPool;
    /**
     * When true, binding the second-to-last position calls the parent's loadMore.
     */
    private boolean preLoadHeight;

    /**
     * Set only when the parent is a ListViewResolver with exactly one child template whose binding
     * has an "identifier"; in that mode every cell is cloned from child 0 and view types come from
     * the identifier's value.
     */
    private boolean cellTypeKeyWordMode = false;
    private String cellTypeKeyWord;

    /**
     * View type count reported in identifier mode, and the pool array length in that mode.
     */
    private static final int MAX_CELL_ITEM_TYPE_COUNT = 30;

    /**
     * Returned when no child's condition matches an item; the adapters then show an empty View for
     * that position.
     */
    private static final int INVALID_VIEW_TYPE = -100;

    /**
     * Last state passed to onScrollStateChanged; 0 is idle for both ListView and RecyclerView.
     */
    int scrollState = 0;

    @Keep
    public CellResolver(Context c) {

        super(c);
    }

    @Override
    public boolean needAddYogaNodeChild() {

        return false;
    }

    @Override
    public void render(boolean b) {

        if (handler == null) {
            handler = new Handler();
        }
        if (adapter.listAdapter == null && adapter.recyclerAdapter == null) {
            adapter.setupAdapter(parent);

            // 第一次render时，初始化adapter
            return;
        }
        if (!b) {

            // Span sizes are cached per position, so they are dropped before view types may
            // change.
            if (adapter.recyclerAdapter != null) {
                ((RecycleViewResolver) parent).cleanSpanCache();
                ((RecycleViewResolver) parent).setAdapterChanged(adapter.recyclerAdapter);
            }
            // Marking every position pending forces a rebind even when a cell's data object is
            // unchanged, because the bind paths check isPending.
            adapter.fillPendingPositions();
            adapter.notifyChanged();
        }
    }

    @Override
    public void refresh() {

        if (adapter != null) {
            adapter.fillPendingPositions();
            adapter.notifyChanged();
        }
    }

    /**
     * Appends into the adapter's array in place; that array is the same object passed to setData.
     * Existing positions keep their cached view types, new positions are resolved lazily, and no
     * preload is started.
     */
    public void appendData(JSONArray d) {

        if (adapter != null) {
            if (adapter.data == null) {
                adapter.data = d;
            } else {
                adapter.data.addAll(d);
            }
            adapter.notifyChanged();
        }
    }

    public void removeItem(int index) {

        // Every cached view type and preloaded resolver is keyed by position, so both are dropped
        // because all later positions shift by one.
        if (adapter != null && adapter.data != null) {
            try {
                adapter.viewTypeCache.clear();
                viewResolverPool.clearCache();
                adapter.data.remove(index);
                if (adapter.recyclerAdapter != null) {
                    ((RecycleViewResolver) parent).cleanSpanCache();
                }
                adapter.notifyChanged();
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.logError("LayoutManager", "remove failed:" + e.getMessage());
            }
        }
    }

    public void setPreLoadHeight(boolean preLoadHeight) {

        this.preLoadHeight = preLoadHeight;
    }

    @Override
    public ViewHierarchyUpdate updateViewHierarchy(JSONObject json) {

        String dataJsonPath = getRepeat();
        if (dataJsonPath != null) {
            Object repeatObj = TemplateParser.evaluate(dataJsonPath, json, options, index,
                filterHandler);
            if (repeatObj != null && repeatObj instanceof JSONArray) {
                this.data = (JSONArray) repeatObj;
            } else {
                this.data = null;
            }
            // Binds this resolver's own data, then view params, then style, before the adapter
            // reads the array.
            doBindDataInternal(json);
            setupViewParams();
            applyStyleForNode();

            if (adapter == null) {
                // Identifier mode is decided only while the adapter is first created, so later
                // template changes do not switch it.
                if (parent instanceof ListViewResolver && children.size() == 1) {
                    if ((cellTypeKeyWord = dataBindingTemplate.get("identifier")) != null) {
                        cellTypeKeyWordMode = true;
                    }
                }
                adapter = new CellDataAdapter();
            }
            // The pool is created after the mode is fixed because its constructor sizes the pool
            // array from cellTypeKeyWordMode and the child count.
            if (viewResolverPool == null) {
                viewResolverPool = new ViewResolverPool();
            }
            adapter.setData(data);

            // Cancels a running preload and drops resolvers preloaded for the previous array,
            // since their positions no longer match.
            viewResolverPool.clearCache();

            if (data != null && !data.isEmpty()) {
                // Clearing the task makes startPreload's distance check pass, so a fast 10-item
                // forward preload always starts from the last bound position.
                viewResolverPool.preloadTask = null;
                viewResolverPool.startPreload(adapter.currentPosition, true, true);
            }
        }

        return null;
    }

    @Override
    public View onCreateView() {

        return null;
    }

    @Override
    public Drawable onCreateDrawable() {

        return null;
    }

    /**
     * Vertical scrolling passes visibleItemCount as the start index and preloads forward;
     * horizontal scrolling passes firstVisibleItem and preloads backward. Both use the 5-item
     * variant.
     */
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean verticalScroll) {

        // 预加载
        if (verticalScroll) {
            viewResolverPool.startPreload(visibleItemCount, verticalScroll, false);
        } else {
            viewResolverPool.startPreload(firstVisibleItem, verticalScroll, false);
        }
    }

    public void onScrollStateChanged(ViewGroup viewGroup, int scrollState) {

        this.scrollState = scrollState;
        // On reaching the idle state, every attached cell's resolver is found through the view tag
        // and resumed; rows without a tag are skipped.
        if (scrollState == 0 || scrollState == 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                //noinspection ResourceType
                BaseViewResolver baseViewResolver = (BaseViewResolver) viewGroup.getChildAt(i)
                    .getTag(R.id.layout_manager_cell_tag_id);
                if (baseViewResolver != null) {
                    baseViewResolver.resume(true);
                }
            }
        }
    }

    /**
     * Stops the preload task and empties the position cache; setting pools to null turns
     * recycleResolver and acquireFromPool into no-ops. Nothing happens if no preload task was ever
     * created.
     */
    public void release() {

        if (viewResolverPool != null && viewResolverPool.preloadTask != null) {
            viewResolverPool.preloadTask.cancelled = true;
            try {
                viewResolverPool.lock.lock();
                viewResolverPool.resolverCache.clear();
                viewResolverPool.pools = null;
            } finally {
                viewResolverPool.lock.unlock();
            }
        }
    }

    /**
     * Data model shared by both platform adapters. Positions include an optional header at 0, so
     * an item's array index is position minus headerCount.
     */
    public class CellDataAdapter {

        /**
         * Only one of these two is set by setupAdapter, chosen by the parent type.
         */
        private BaseAdapter listAdapter;
        private RecyclerView.Adapter recyclerAdapter;

        /**
         * Last position bound on the UI thread; the preload thread reads it so it starts no
         * further back than what is on screen.
         */
        private volatile int currentPosition;
        /**
         * 1 when the parent's section header is shown, otherwise 0; every view type and array
         * index is offset by it.
         */
        private volatile int headerCount = 0;
        private HeaderResolver headerResolver;

        /**
         * Maps a computed key to a view type. In identifier mode values are stored without the
         * header offset; in condition mode they include it, which is why setData clears the map
         * when headerCount changes.
         */
        private HashMap<Object, Integer> typeIndexMap = new HashMap<>();
        /**
         * Positions that must rebind on their next bind even if their data object is unchanged.
         */
        private HashSet<Integer> pendingPositions;

        /**
         * Resolved view type per position; cleared by setData and removeItem.
         */
        private SparseIntArray viewTypeCache = new SparseIntArray();
        private JSONArray data;

        /**
         * Reused scratch buffer; resolveViewType is synchronized so the UI and preload threads do
         * not build keys in it at the same time.
         */
        private StringBuilder keyBuilder = new StringBuilder();
        /**
         * Variable paths parsed from the first cacheable "if" expression met; their evaluated
         * values form the key looked up in typeIndexMap.
         */
        private String[] cellTypeKeys;

        /**
         * Position the preload thread is building right now, or -1; a UI-thread bind for that
         * position waits instead of cloning.
         */
        private volatile int preloadingPosition = -1;
        /**
         * Position a UI-thread bind is waiting on, or -1; the preload thread notifies waitLock
         * when it finishes that position.
         */
        private volatile int waitingPosition = -1;
        private volatile Object waitLock = new Object();

        /** The recycler adapter showing this data, when the list is a recycler view. */
        public RecyclerViewAdapter getDelegateAdapter() {
            return (RecyclerViewAdapter) recyclerAdapter;
        }

        /**
         * Returns null while the ListView adapter is in use.
         */
        public RecyclerViewAdapter getRecyclerAdapter() {

            return (RecyclerViewAdapter) recyclerAdapter;
        }

        /**
         * Includes the header slot; for example 20 items plus a shown header marks positions 0 to
         * 20.
         */
        public void fillPendingPositions() {

            pendingPositions = new HashSet<>();
            for (int i = 0; i < getItemTotalCount(); i++) {
                pendingPositions.add(i);
            }
        }

        public boolean isPending(int position) {

            return pendingPositions != null && pendingPositions.contains(position);
        }

        public void clearPending(int position) {

            if (pendingPositions != null) {
                pendingPositions.remove(position);
            }
        }

        /**
         * For any other parent type both adapters stay null, so every later render calls this
         * again.
         */
        public void setupAdapter(BaseViewResolver parent) {

            if (parent instanceof ListViewResolver) {
                this.listAdapter = new ListViewAdapter(this);
                ((ListView) parent.view).setAdapter(listAdapter);
            } else if (parent instanceof RecycleViewResolver) {
                this.recyclerAdapter = new RecyclerViewAdapter(this);
                ((RecyclerView) parent.view).setAdapter(recyclerAdapter);
                ((RecycleViewResolver) parent).setAdapterChanged(recyclerAdapter);
            }
        }

        /**
         * Clears cached view types first, since a new array can change every item's type.
         */
        public void setData(JSONArray data) {

            viewTypeCache.clear();
            this.data = data;

            int preHeaderCount = headerCount;

            if (parent instanceof ListViewResolver) {
                headerResolver = ((ListViewResolver) parent).sectionHeaderResolver;
            } else if (parent instanceof RecycleViewResolver) {
                headerResolver = ((RecycleViewResolver) parent).sectionHeaderResolver;
            }
            // A header resolver that exists but is not shown adds no position.
            if (headerResolver != null && headerResolver.isShown) {
                headerCount = 1;
            } else {
                headerCount = 0;
            }

            if (preHeaderCount != headerCount) {
                typeIndexMap.clear();
            }
        }

        public void notifyChanged() {

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            } else if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }

        public int getItemTotalCount() {

            // For example 20 items with a shown header gives 21; a null array still leaves room
            // for the header.
            return data == null ? headerCount : data.size() + headerCount;
        }

        public Object getItem2(int i) {

            // The header position returns the header resolver's own data, not an array element.
            if (isHeaderPosition(i)) {
                return headerResolver.data;
            }
            if (data == null) {
                return null;
            }
            if (i - headerCount < 0) {
                // onPause时，可能发生这个情况
                return null;
            }
            Object object = data.get(i - headerCount);
            // Copies the parent-bound values into the item object itself, so every fetch writes
            // them into the shared array element.
            if (boundDataMap != null && object instanceof JSONObject) {
                ((JSONObject) object).putAll(boundDataMap);
            }
            return object;
        }

        /**
         * Returns the template child for the position's type, or the header's resolver, rather
         * than a bound clone; null for an item no condition matches.
         */
        public BaseViewResolver getResolverAt(int position) {

            int viewType = resolveViewType(position);
            if (viewType == INVALID_VIEW_TYPE) {
                return null;
            }
            if (isHeaderPosition(position)) {
                return headerResolver.getInternalViewResolver();
            }
            return children.get(viewType - headerCount);
        }

        // 可以通过设置cellTypeKeyWord来让某个字段决定cell的类型
        public synchronized int resolveViewType(int position) {

            // Order: per-position cache, header slot as type 0, non-object items as the first
            // child's type, identifier mode, cached condition key, then a walk over children where
            // the first passing "if" wins. Every outcome, including INVALID_VIEW_TYPE, is cached
            // for the position.
            int value = viewTypeCache.get(position, -1);
            // 已经缓存过则直接返回
            if (value != -1) {
                return value;
            }

            if (isHeaderPosition(position)) {
                viewTypeCache.put(position, 0);
                headerResolver.getInternalViewResolver();
                return 0;
            }

            Object obj = getItem2(position);

            // Adapter没有数据的情况，默认返回第一个sence
            if (!(obj instanceof JSONObject)) {
                BaseViewResolver vr = children.get(0);
                if (vr instanceof TemplateResolver) {
                    TemplateResolver tmp = (TemplateResolver) vr;
                    try {
                        vr = tmp.getInternalViewResolver(true);
                        // The template entry in children is replaced by its expanded resolver and
                        // reparented, so the expansion happens only once.
                        children.set(0, vr);
                        vr.parent = CellResolver.this;
                    } catch (Exception e) {
                        ErrorLogger.logError("LayoutManager", e.getMessage());
                    }
                }
                viewTypeCache.put(position, headerCount);
                return headerCount;
            }

            String value1 = null;

            Collection<Integer> values = null;

            // 如果通过identifier机制来控制cellType的快速匹配
            if (cellTypeKeyWordMode) {
                BaseViewResolver vr = children.get(0);
                if (vr instanceof TemplateResolver) {
                    TemplateResolver tmp = (TemplateResolver) vr;
                    try {
                        vr = tmp.getInternalViewResolver(true);
                        children.set(0, vr);
                        vr.parent = CellResolver.this;
                    } catch (Exception e) {
                        ErrorLogger.logError("LayoutManager",
                            "fail to getInternalViewResolver " + e.getMessage());
                    }
                }
                // The identifier expression is evaluated against the item; its value, even null,
                // is the map key.
                Object typeKey = TemplateParser.evaluate(cellTypeKeyWord,
                    (JSONObject) obj, CellResolver.this.options, CellResolver.this.index,
                    CellResolver.this.filterHandler);
                // Example with a shown header and identifiers "a", "b", "a": "a" is stored as 0
                // and returns 1, "b" as 1 and returns 2, and the third item hits "a" and returns 0
                // + 1 = 1.
                Integer index = typeIndexMap.get(typeKey);
                if (index != null) {
                    viewTypeCache.put(position, index + headerCount);
                    return index + headerCount;
                } else {
                    // The returned type is computed before the put, so it uses the map size before
                    // insertion.
                    index = typeIndexMap.size() + headerCount;
                    typeIndexMap.put(typeKey, typeIndexMap.size());
                    viewTypeCache.put(position, index);
                    return index;
                }
            }

            if (cellTypeKeys != null) {
                // The key is the concatenation of each variable's value as text; for keys "type"
                // and "style" with values "card" and null it is "cardnull".
                keyBuilder.setLength(0);
                for (String key : cellTypeKeys) {
                    Object keyPart = TemplateParser.evaluate(key, (JSONObject) obj,
                        CellResolver.this.options,
                        CellResolver.this.index,
                        CellResolver.this.filterHandler);
                    keyBuilder.append(keyPart);
                }
                value1 = keyBuilder.toString();

                Integer index = typeIndexMap.get(value1);
                // Types already stored under some key; the walk below skips those children when
                // this item's key was not found.
                values = typeIndexMap.values();
                if (index != null) {
                    viewTypeCache.put(position, index);
                    return index;
                }
            }

            // Children are tried in order, so an earlier child with a broader condition hides
            // later ones.
            for (int i = 0; i < CellResolver.this.children.size(); i++) {

                // 跳过已经处理过的key
                if (values != null && values.contains(i + headerCount)) {
                    continue;
                }

                BaseViewResolver vr = CellResolver.this.children.get(i);

                if (vr instanceof TemplateResolver) {
                    TemplateResolver tmp = (TemplateResolver) vr;
                    try {
                        vr = tmp.getInternalViewResolver(true);
                        CellResolver.this.children.set(i, vr);
                        vr.parent = CellResolver.this;
                    } catch (Exception e) {
                        ErrorLogger.logError("LayoutManager",
                            "fail to getInternalViewResolver " + e.getMessage());
                        // A template that fails to expand is skipped, so the next child may match
                        // instead.
                        continue;
                    }
                }

                if (vr.dataBindingTemplate == null) {
                    // 第一个如果dataBindingTemplate为null，则第一个生效
                    viewTypeCache.put(position, headerCount);
                    return headerCount;
                }
                String expr = vr.dataBindingTemplate.get("if");
                if (expr == null) {
                    // 第一个如果expr为null，则第一个生效
                    viewTypeCache.put(position, headerCount);
                    return headerCount;
                }

                // A condition that reads $.index depends on the position, not only the item, so
                // its result is never stored under a key.
                boolean cantCache = false;
                if (expr.contains("$.index")) {
                    cantCache = true;
                }

                // Keys are parsed only from the first cacheable condition met, and are then reused
                // for every item.
                if (cellTypeKeys == null && !cantCache) {
                    cellTypeKeys = TemplateParser.parseVariables(expr);
                }

                // The condition is evaluated with the item's array index, that is position minus
                // headerCount.
                if (vr.checkIfExpressionStateInternal((JSONObject) obj,
                    position - CellResolver.this.adapter.headerCount)) {
                    if (!cantCache) {
                        if (value1 == null) {
                            for (String key : cellTypeKeys) {
                                Object value2 = TemplateParser.evaluate(key,
                                    (JSONObject) obj, CellResolver.this.options,
                                    CellResolver.this.index,
                                    CellResolver.this.filterHandler);
                                keyBuilder.append(value2);
                            }
                            value1 = keyBuilder.toString();
                        }
                        // Stored with the header offset so a later item with the same key returns
                        // this type directly.
                        typeIndexMap.put(value1, i + headerCount);
                    }

                    int result = i + headerCount;
                    viewTypeCache.put(position, result);
                    return result;
                }
            }

            // Cached so a non-matching item is not re-evaluated on every bind.
            viewTypeCache.put(position, INVALID_VIEW_TYPE);
            return INVALID_VIEW_TYPE;
        }

        public int getViewTypeTotal() {

            // ListView requires every returned type to be below this count, so identifier mode
            // reports the fixed cap of 30.
            if (CellResolver.this.cellTypeKeyWordMode) {
                return MAX_CELL_ITEM_TYPE_COUNT;
            }
            // A header resolver adds one type even when it is not shown; for example 3 children
            // plus a header resolver gives 4.
            int viewTypeCount = headerResolver != null ? 1 : 0;
            return children.size() + viewTypeCount;
        }

        private boolean isHeaderPosition(int position) {

            return position == 0 && headerCount == 1;
        }

        private boolean isHeaderSlot(int viewtype) {

            return headerCount == 1 && viewtype == 0;
        }

        /**
         * The position itself serves as the id.
         */
        public long getItemId2(int i) {

            return i;
        }

        /**
         * Runs the "onwillappear" handler if one is registered, then reports the resolver visible
         * with the current scroll state.
         */
        private void onResolverAppear(BaseViewResolver derivedResolver) {

            if (eventHandlerCallbacks != null) {
                String eventHandlers = eventHandlerCallbacks.get("onwillappear");
                if (eventHandlers != null) {
                    handleEvent(derivedResolver, eventHandlers);
                }
            }
            derivedResolver.onVisibilityChanged(true, scrollState);
        }

        private void updateScrollPlayback(BaseViewResolver derivedResolver) {

            // Flinging or settling pauses the cell and dragging resumes it; idle is handled by
            // onScrollStateChanged.
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING
                || scrollState == ListView.OnScrollListener.SCROLL_STATE_FLING) {
                derivedResolver.pause();
            } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                || scrollState == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                derivedResolver.resume(false);
            }
        }

        private void trackExposure(BaseViewResolver derivedResolver) {

            // The root is found once and reused for later cells.
            if (rootLayout == null) {
                rootLayout = parent.findRootViewResolver();
            }
            if (derivedResolver != null && !rootLayout.isSkipExposureTrack() && !derivedResolver
                .exceedMaxExposureNum()) {
                derivedResolver.trackExposureEvent();
            }
        }

    }

    /**
     * Thin ListView adapter; every query is answered by CellDataAdapter.
     */
    private class ListViewAdapter extends BaseAdapter {

        private CellDataAdapter adapter;

        public ListViewAdapter(CellDataAdapter adapter) {

            this.adapter = adapter;
        }

        @Override
        public int getCount() {

            return adapter.getItemTotalCount();
        }

        @Override
        public Object getItem(int i) {

            return adapter.getItem2(i);
        }

        @Override
        public long getItemId(int i) {

            return adapter.getItemId2(i);
        }

        @Override
        public int getItemViewType(int position) {

            return adapter.resolveViewType(position);
        }

        @Override
        public int getViewTypeCount() {

            return adapter.getViewTypeTotal();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            BaseViewResolver cached;

            // Published before anything else so a preload started during this bind begins at this
            // row.
            adapter.currentPosition = position;

            Object data = getItem(position);

            int viewtype = getItemViewType(position);

            if (viewtype == INVALID_VIEW_TYPE) {
                if (convertView == null) {
                    return new View(context);
                }
                return convertView;
            }

            JSONObject jsonObject = null;
            if (data instanceof JSONObject) {
                jsonObject = (JSONObject) data;
            }

            BaseViewResolver derivedResolver = null;

            // New row: the header uses the header's own resolver; other rows take a preloaded
            // resolver for this position, waiting up to 100 ms if it is being built, and otherwise
            // clone a template.
            if (convertView == null) {

                boolean isCached = false;

                if (adapter.isHeaderPosition(position)) {
                    derivedResolver = adapter.headerResolver.getInternalViewResolver();
                } else {
                    derivedResolver = viewResolverPool.takeCachedResolver(position);

                    if (derivedResolver != null) {
                        isCached = true;
                    } else {

                        if (CellResolver.this.cellTypeKeyWordMode) {
                            derivedResolver = children.get(0);
                        } else {
                            derivedResolver = children.get(viewtype - adapter.headerCount);
                        }
                    }
                }
                if (derivedResolver != null) {
                    // Templates in children are never bound themselves; every new row gets its own
                    // clone.
                    if (!isCached && !adapter.isHeaderPosition(position)) {
                        if (CellResolver.this.cellTypeKeyWordMode) {
                            String value = cellTypeKeyWord;
                            derivedResolver = ((ViewGroupResolver) derivedResolver)
                                .cloneViewResolver(value, jsonObject);
                        } else {
                            derivedResolver = derivedResolver.cloneViewResolver();
                        }
                    }

                    derivedResolver.listItemView = true;
                    derivedResolver.index = position - adapter.headerCount;
                    derivedResolver.cellIndex = derivedResolver.index;

                    // A preloaded resolver already ran calculateLayout on the preload thread, so
                    // only render is needed.
                    if (isCached) {

                        derivedResolver.render(false);

                    } else {
                        // Width is the parent node's width minus its left and right padding; for
                        // example 375 minus 12 and 12 gives 351.
                        derivedResolver.setNodeWidth(
                            CellResolver.this.node.getParent().getLayoutWidth()
                                - CellResolver.this.node.getParent()
                                .getLayoutPadding(YogaEdge.LEFT)
                                - CellResolver.this.node.getParent()
                                .getLayoutPadding(YogaEdge.RIGHT));
                        derivedResolver.bindData(jsonObject);
                    }
                }
                if (derivedResolver != null) {
                    convertView = derivedResolver.getView();

                    if (convertView == null) {
                        convertView = new View(context);
                    } else {
                        // The tag lets a recycled row recover its resolver in the branch below and
                        // in onScrollStateChanged.
                        convertView.setTag(R.id.layout_manager_cell_tag_id, derivedResolver);
                    }
                }
            } else {

                cached = (BaseViewResolver) convertView
                    .getTag(R.id.layout_manager_cell_tag_id);

                if (cached == null) {
                    // A row created without a resolver is returned as is.
                    return convertView;
                }
                derivedResolver = cached;
                derivedResolver.index = position - adapter.headerCount;
                derivedResolver.cellIndex = derivedResolver.index;

                // Rebinds when the position is pending, the item object differs, the resolver
                // reports a cached view, or it is the header; never when the item is not a
                // JSONObject.
                if ((adapter.isPending(position) || cached.data != jsonObject || cached
                    .hasCacheView() || adapter.isHeaderPosition(position)) && jsonObject != null) {
                    if (adapter.isHeaderPosition(position)) {
                        // header里面是以resolver形式悬挂，并没有在监测机制范围内
                        cached.bindData(jsonObject);
                    } else {
                        BaseViewResolver cachedResolver = viewResolverPool
                            .takeCachedResolver(position);
                        if (cachedResolver != null) {
                            try {
                                // The preloaded resolver's layout is copied into the on-screen
                                // one, then the preloaded resolver is returned to the pool for its
                                // type.
                                cached.copyLayoutResult(cachedResolver);
                                cached.render(false);
                                viewResolverPool.recycleResolver(viewtype - adapter.headerCount,
                                    cachedResolver);
                            } catch (Exception e) {
                                ErrorLogger.logError("LayoutManager", e.getMessage());
                                // If copying fails, a full bind rebuilds the layout on the UI
                                // thread instead.
                                cached.bindData(jsonObject);
                            }
                        } else {
                            cached.bindData(jsonObject);
                        }
                    }
                }
            }

            adapter.clearPending(position);

            final BaseViewResolver finalDerivedResolver = derivedResolver;
            // Deferred through the handler so these calls run after getView returns. With 21 rows,
            // loadMore fires when position 19 is bound.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    adapter.updateScrollPlayback(finalDerivedResolver);
                    adapter.onResolverAppear(finalDerivedResolver);
                    adapter.trackExposure(finalDerivedResolver);
                    if (position == Math.max(0, getCount() - 2) && preLoadHeight) {
                        ((ListViewResolver)CellResolver.this.getParent()).loadMore();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holds two stores: resolverCache keyed by position with laid-out resolvers ready for a bind,
     * and per-type pools of spent resolvers whose yoga nodes were cleaned. The lock guards
     * resolverCache across the UI and preload threads.
     */
    private class ViewResolverPool {

        private Pools.SynchronizedPool<BaseViewResolver>[] pools;
        private SparseArray<BaseViewResolver> resolverCache = new SparseArray<>();
        /**
         * The most recently started task; startPreload measures distance from its currentIndex.
         */
        private CellResolver.ViewResolverPool.PreloadTask preloadTask;
        private ReentrantLock lock = new ReentrantLock();

        private class PreloadTask extends AsyncTask {

            private int startIndex;
            private int currentIndex;
            private boolean forward;
            private boolean fast;
            /**
             * Set from the UI thread by clearCache and release; checked after each position is
             * built.
             */
            private volatile boolean cancelled = false;

            public PreloadTask(int startIndex, boolean forward, boolean fast) {

                this.startIndex = startIndex;
                this.forward = forward;
                this.fast = fast;
            }

            /**
             * Takes a cached resolver of the given type from another position. Forward scans from
             * the lowest cached position and backward from the highest, since SparseArray keeps
             * keys sorted ascending; the resolver found is removed from the cache.
             */
            private BaseViewResolver findResolver(int index, boolean forward) {

                try {
                    lock.lock();
                    BaseViewResolver baseViewResolver;
                    if (forward) {
                        for (int i = 0; i < resolverCache.size(); i++) {
                            boolean found = false;
                            baseViewResolver = resolverCache.valueAt(i);
                            if (baseViewResolver != null) {
                                if (CellResolver.this.cellTypeKeyWordMode) {
                                    // In identifier mode the resolver's type is recovered by
                                    // evaluating the identifier on its bound data and looking it
                                    // up in typeIndexMap, which stores types without the header
                                    // offset.
                                    if (adapter.typeIndexMap.get(
                                        TemplateParser.evaluate(cellTypeKeyWord,
                                            baseViewResolver.data, CellResolver.this.options,
                                            CellResolver.this.index,
                                            CellResolver.this.filterHandler)) == index) {
                                        found = true;
                                    }
                                } else {
                                    // Otherwise the type is matched by the template the resolver
                                    // was cloned from.
                                    if (baseViewResolver.cloneFrom == CellResolver.this.children
                                        .get(index)) {
                                        found = true;
                                    }
                                }
                                if (found) {
                                    resolverCache.removeAt(i);
                                    return baseViewResolver;
                                }
                            }
                        }
                    } else {
                        for (int i = resolverCache.size() - 1; i >= 0; i--) {
                            boolean found = false;
                            baseViewResolver = resolverCache.valueAt(i);
                            if (baseViewResolver != null) {
                                if (CellResolver.this.cellTypeKeyWordMode) {
                                    if (adapter.typeIndexMap.get(
                                        TemplateParser.evaluate(cellTypeKeyWord,
                                            baseViewResolver.data, CellResolver.this.options,
                                            CellResolver.this.index,
                                            CellResolver.this.filterHandler)) == index) {
                                        found = true;
                                    }
                                } else {
                                    if (baseViewResolver.cloneFrom == CellResolver.this.children
                                        .get(index)) {
                                        found = true;
                                    }
                                }
                                if (found) {
                                    resolverCache.removeAt(i);
                                    return baseViewResolver;
                                }
                            }
                        }
                    }
                } finally {
                    lock.unlock();
                }

                return null;
            }

            @Override
            protected Object doInBackground(Object[] params) {

                if (cancelled) {
                    // 为下次做准备
                    cancelled = false;
                }

                // Forward never starts behind the last bound row, backward never ahead of it.
                // Example: forward, start 8, current 12, fast gives positions 12 to 21.
                if (forward) {
                    currentIndex = Math.max(startIndex, adapter.currentPosition);
                } else {
                    currentIndex = Math.min(startIndex, adapter.currentPosition);
                }

                int preloadCount = this.fast ? 10 : 5;

                for (int i = 0; i < preloadCount; i++) {
                    int position;
                    if (forward) {
                        position = currentIndex + i;
                    } else {
                        position = currentIndex - i;
                    }
                    // Out-of-range positions are skipped without ending the loop.
                    if (position < 0 || position >= adapter.getItemTotalCount()) {
                        continue;
                    }

                    if (adapter.isHeaderPosition(position)) {
                        continue;
                    }

                    try {
                        lock.lock();
                        Object existResolver = resolverCache.get(position);

                        // Positions that already hold a cached resolver are not rebuilt.
                        if (existResolver != null) {
                            continue;
                        }
                    } finally {
                        lock.unlock();
                    }

                    // Published before the slow work so a bind for this position waits for it
                    // instead of cloning.
                    adapter.preloadingPosition = position;
                    Object data = adapter.getItem2(position);

                    int viewtype = 0;

                    BaseViewResolver cached = null;
                    try {
                        viewtype = adapter.resolveViewType(position) - adapter.headerCount;
                        // INVALID_VIEW_TYPE yields a negative value here, so that position is
                        // skipped.
                        if (viewtype < 0) {

                            adapter.preloadingPosition = -1;
                            // 不应该会发生
                            ErrorLogger.logError("LayoutManager", "type is -1 which should not be happened");
                            continue;
                        }
                        cached = acquireFromPool(viewtype);
                        // Once more than 15 resolvers are cached, one of the same type is moved
                        // from another position instead, so the cache does not keep growing.
                        if (resolverCache.size() > 15) {
                            cached = findResolver(viewtype, forward);
                        }
                        // 找不到可复用的resolver时才创建
                        if (cached == null) {
                            if (CellResolver.this.cellTypeKeyWordMode) {
                                String value = cellTypeKeyWord;
                                // 始终使用第0个children的模版
                                ViewGroupResolver v = (ViewGroupResolver) CellResolver.this.children
                                    .get(0);
                                cached = v.cloneViewResolver(value, (JSONObject) data);
                            } else {
                                cached = CellResolver.this.children
                                    .get(viewtype)
                                    .cloneViewResolver();
                            }
                        }

                        cached.listItemView = true;
                        cached.index = position - adapter.headerCount;
                        cached.cellIndex = cached.index;

                        // Width is set only once a platform adapter exists.
                        if (adapter.listAdapter != null || adapter.recyclerAdapter != null) {
                            cached.setNodeWidth(CellResolver.this.node.getParent().getLayoutWidth() - CellResolver.this.node.getParent().getLayoutPadding(YogaEdge.LEFT) - CellResolver.this.node.getParent()
                                .getLayoutPadding(YogaEdge.RIGHT));
                        }
                        // The expensive layout pass runs here, off the UI thread.
                        cached.calculateLayout((JSONObject)data);

                    } catch (Exception e) {
                        ErrorLogger.logError("LayoutManager", "doInBackground: " + e.getMessage());
                        // On failure nothing is cached for this position, so the bind later clones
                        // and binds on the UI thread.
                        cached = null;
                    }

                    try {
                        lock.lock();
                        // A cancelled run returns its last resolver to the pool and ends without
                        // caching it.
                        if (cancelled) {

                            if (cached != null) {

                                recycleResolver(viewtype, cached);
                            }
                            adapter.preloadingPosition = -1;
                            return null;
                        } else {

                            if (cached != null) {
                                try {
                                    resolverCache.put(position, cached);
                                } catch (Exception e) {

                                }
                            }

                            adapter.preloadingPosition = -1;
                        }
                    } finally {
                        lock.unlock();
                        // Done in finally so a UI thread waiting on this position wakes even after
                        // a cancel or a failed build.
                        if (adapter.waitingPosition == position) {
                            synchronized (adapter.waitLock) {
                                adapter.waitLock.notify();
                            }
                        }
                    }
                }

                return null;
            }
        }

        /**
         * Reads cellTypeKeyWordMode and the child count, so it must be built after the mode is
         * decided.
         */
        ViewResolverPool() {

            if (CellResolver.this.cellTypeKeyWordMode) {
                // 始终使用第0个children的模版
                pools = new Pools.SynchronizedPool[MAX_CELL_ITEM_TYPE_COUNT];
            } else {
                pools = new Pools.SynchronizedPool[children.size()];
            }
        }

        /**
         * Removes and returns the cached resolver for a position. If none exists and the preload
         * thread is building that position, it waits up to 100 ms on waitLock and looks once more;
         * null means the caller clones and binds itself.
         */
        public BaseViewResolver takeCachedResolver(int position) {

            BaseViewResolver baseViewResolver = null;

            try {
                lock.lock();
                baseViewResolver = resolverCache.get(position);

                if (baseViewResolver != null) {
                    resolverCache.remove(position);
                }
            } finally {
                lock.unlock();
            }

            if (baseViewResolver == null && adapter.preloadingPosition == position) {
                synchronized (adapter.waitLock) {
                    adapter.waitingPosition = position;
                    try {
                        adapter.waitLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                adapter.waitingPosition = -1;
                try {
                    lock.lock();
                    baseViewResolver = resolverCache.get(position);

                    if (baseViewResolver != null) {
                        resolverCache.remove(position);
                    }
                } finally {
                    lock.unlock();
                }
                ErrorLogger.logDebug("wait for" + position + " resolver: " + baseViewResolver);
            } else {
                ErrorLogger.logDebug("not hit" + position);
            }

            return baseViewResolver;
        }

        /**
         * Returns a resolver to the pool for its type. Nothing is pooled after release, while the
         * Activity is finishing, or when the resolver already has a view; a full 5-slot pool drops
         * it.
         */
        public void recycleResolver(int viewtype, BaseViewResolver resolver) {

            if (pools == null) {
                return;
            }

            if (context != null && ((Activity) context).isFinishing()) {

                // 页面正在销毁，不再回收
                return;
            }
            if (pools[viewtype] == null) {
                // Double-checked creation, since the UI and preload threads both create pools
                // lazily.
                synchronized (pools) {
                    if (pools[viewtype] == null) {
                        pools[viewtype] = new Pools.SynchronizedPool<>(5);
                    }
                }
            }
            try {
                if (resolver.getView() != null) {
                    // 已经挂上view的resolver不回收
                    return;
                }
                resolver.cleanYogaNode();
                pools[viewtype].release(resolver);
            } catch (Exception e) {
                ErrorLogger.logError("LayoutManager", "failed to release viewResolver");
            }
        }

        /**
         * Null after release, while the Activity is finishing, or when the type's pool is empty.
         */
        public BaseViewResolver acquireFromPool(int viewtype) {

            if (pools == null) {
                return null;
            }

            if (context != null
                && ((Activity) context).isFinishing()) {
                return null;
            }

            if (pools[viewtype] == null) {
                synchronized (pools) {
                    if (pools[viewtype] == null) {
                        pools[viewtype] = new Pools.SynchronizedPool<>(5);
                    }
                }
            }
            return pools[viewtype].acquire();
        }

        /**
         * Cancels the running preload and empties the position cache. Outside identifier mode each
         * cached resolver goes back to the pool of the template it was cloned from; in identifier
         * mode they are dropped.
         */
        public void clearCache() {

            try {
                lock.lock();
                if (preloadTask != null) {
                    preloadTask.cancelled = true;
                }

                if (resolverCache.size() != 0) {
                    for (int i = 0; i < resolverCache.size(); i++) {
                        BaseViewResolver baseViewResolver = resolverCache.valueAt(i);
                        if (!CellResolver.this.cellTypeKeyWordMode) {

                            for (int j = 0; j < CellResolver.this.children.size(); j++) {
                                if (baseViewResolver.cloneFrom == CellResolver.this.children
                                    .get(j)) {
                                    viewResolverPool.recycleResolver(j, baseViewResolver);
                                }
                            }
                        }
                    }
                }
                resolverCache.clear();
            } finally {
                lock.unlock();
            }
        }

        public void startPreload(int index, boolean forward, boolean fast) {

            // A new task starts when none exists, the direction changed, or the index moved at
            // least 5 from the running task's currentIndex. Example: a forward task at 12 is kept
            // for index 15 (3) and replaced for 17 (5).
            boolean result = preloadTask == null || forward != preloadTask.forward;
            if (!result) {
                if (forward) {
                    result = (index - preloadTask.currentIndex) >= 5;
                } else {
                    // Backward example: currentIndex 20 and index 16 give 20 - 16 + 1 = 5, so a
                    // new task starts at 15.
                    result = (preloadTask.currentIndex - index + 1) >= 5;
                }
            }

            if (result) {
                // The previous task is not cancelled here; it runs to its end.
                preloadTask = new CellResolver.ViewResolverPool.PreloadTask(forward ? index : index - 1, forward, fast);
                preloadTask.execute();
            }
        }
    }

    /**
     * RecyclerView adapter whose holders each own one resolver stored in the item view's tag.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {

        private CellDataAdapter dataAdapter;

        public RecyclerViewAdapter(CellDataAdapter adapter) {

            dataAdapter = adapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = null;

            BaseViewResolver cached = null;
            if (i == INVALID_VIEW_TYPE) {
                view = new View(context);
            } else {
                if (dataAdapter.isHeaderSlot(i)) {
                    cached = dataAdapter.headerResolver.getInternalViewResolver();
                } else {
                    cached = children.get(i - dataAdapter.headerCount).cloneViewResolver();
                }
                cached.listItemView = true;
                cached.setNodeWidth(
                    CellResolver.this.node.getParent().getLayoutWidth() - CellResolver.this.node
                        .getParent()
                        .getLayoutPadding(YogaEdge.LEFT) - CellResolver.this.node.getParent()
                        .getLayoutPadding(YogaEdge.RIGHT));
                view = new FrameLayout(context);
            }
            view.setTag(R.id.layout_manager_cell_tag_id, cached);

            return new CellViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            dataAdapter.currentPosition = i;
            //noinspection ResourceType
            final BaseViewResolver derivedResolver = (BaseViewResolver) viewHolder.itemView
                .getTag(R.id.layout_manager_cell_tag_id);
            if (derivedResolver == null) {
                return;
            }

            Object data = dataAdapter.getItem2(i);
            JSONObject jsonObject = null;
            if (data instanceof JSONObject) {
                jsonObject = (JSONObject) data;
            }

            derivedResolver.index = i - dataAdapter.headerCount;
            derivedResolver.cellIndex = derivedResolver.index;

            // Same rebind rule as the ListView path: pending, different item object, cached view,
            // or header, and only for JSONObject items.
            if ((this.dataAdapter.isPending(i) || derivedResolver.data != jsonObject
                || derivedResolver
                .hasCacheView() || this.dataAdapter.isHeaderPosition(i))
                && jsonObject != null) {
                if (dataAdapter.isHeaderPosition(i)) {
                    derivedResolver.bindData(jsonObject);
                } else {
                    BaseViewResolver cachedResolver = viewResolverPool.takeCachedResolver(i);

                    try {
                        if (cachedResolver != null) {
                            derivedResolver.copyLayoutResult(cachedResolver);
                            derivedResolver.render(false);
                            // The holder's view type minus the header offset selects the pool for
                            // the spent preloaded resolver.
                            viewResolverPool.recycleResolver(
                                viewHolder.getItemViewType() - dataAdapter.headerCount,
                                cachedResolver);
                        } else {
                            derivedResolver.bindData(jsonObject);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("LayoutManager", e.getMessage());
                    }

                }
            }

            dataAdapter.clearPending(i);

            // The resolver's view is attached only while it has no parent, sized from its computed
            // layout.
            if (derivedResolver.getView() != null
                && derivedResolver.getView().getParent() == null) {
                ((FrameLayout) viewHolder.itemView).addView(derivedResolver.getView(), new FrameLayout.LayoutParams(
                    derivedResolver.getLayoutWidth(),
                    derivedResolver.getLayoutHeight()));
            }

            handler.post(new Runnable() {
                @Override
                public void run() {

                    dataAdapter.updateScrollPlayback(derivedResolver);
                    dataAdapter.onResolverAppear(derivedResolver);
                    dataAdapter.trackExposure(derivedResolver);

                    // With 21 items, loadMore fires when position 19 is bound.
                    if (i == Math.max(0, getItemCount() - 2) && preLoadHeight) {
                        ((RecycleViewResolver) CellResolver.this.getParent()).loadMore();
                    }

                }
            });

        }

        @Override
        public int getItemCount() {

            return dataAdapter.getItemTotalCount();
        }

        @Override
        public int getItemViewType(int position) {

            return dataAdapter.resolveViewType(position);
        }

        public BaseViewResolver getResolverAt(int position) {

            return dataAdapter.getResolverAt(position);
        }

        class CellViewHolder extends RecyclerView.ViewHolder {

            public CellViewHolder(View itemView) {

                super(itemView);
            }
        }
    }

}
