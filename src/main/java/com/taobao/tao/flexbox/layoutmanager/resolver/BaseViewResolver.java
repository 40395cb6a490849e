/*
 * Turns one template element, with its bound JSON data, into a Yoga layout node and then into an
 * Android View or a set of Drawables placed inside the nearest ancestor that owns a container
 * view. A bind runs updateViewHierarchy first: it derives the cell index, expands or shrinks
 * "repeat" clones, evaluates the "if" template and evaluates bound templates into boundDataMap.
 * onBindData then merges static and bound styles into viewParams and pushes them onto the Yoga
 * node. layout() runs Yoga, and only after that can render() create the view or drawables, apply
 * styles and attributes, and attach them at offsets read from the computed layout. Click and
 * long-press handlers go through handleEvent: names starting "$://" open a pop layer or run an
 * action-service call whose JSON patch triggers refreshes, and other names go to registered
 * reflective handlers before bubbling up the parent chain. A top-level root also shows an error or
 * empty view when the bound data counts as empty.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.taobao.android.layoutmanager.util.ErrorResponseMapper;
import com.taobao.tao.flexbox.layoutmanager.DeviceEnv;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ResolverViewModel;
import com.taobao.tao.flexbox.layoutmanager.ReflectUtils;
import com.taobao.tao.flexbox.layoutmanager.SavedKeys;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.binding.TemplateParser;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerRegistry;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.log.ErrorLogger;
import com.taobao.tao.flexbox.layoutmanager.jsonpatch.JsonPatchApplier;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.util.MethodLookup;
import com.taobao.tao.flexbox.layoutmanager.util.ViewFactory;
import com.taobao.tao.flexbox.layoutmanager.resolver.style.NodeStyle;
import com.taobao.tao.flexbox.layoutmanager.tracking.PageTracker;
import com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup;
import com.taobao.uikit.extend.component.TBErrorView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

@Keep
public abstract class BaseViewResolver implements ViewResolver {
    /**
     * True once this resolver's view or drawables sit in a container, or once no container exists
     * to hold them (no parent, a cell child, or a TBNavResolver parent); attach and detach use it
     * to stay idempotent.
     */
    protected boolean attached;
    /**
     * The ancestor view that actually received this view or drawables; updatePosition stops
     * summing offsets when it reaches the resolver that owns this view.
     */
    protected View attachedParent;
    /**
     * Values produced by dynamic bindings in the latest bind; in getAttrs and getStyles they
     * override cachedAttr and cachedStyle for the same key.
     */
    protected HashMap<String, Object> boundDataMap;
    /**
     * Static attributes from the template; getStyles also reads them, so an attribute can carry a
     * style key.
     */
    protected JSONObject cachedAttr;
    /**
     * Static style map, either set directly or loaded from a style class; it has the lowest
     * precedence in getStyles.
     */
    protected HashMap<String, Object> cachedStyle;
    /**
     * Index passed to template evaluation for bound values; updateCellIndex derives it from the
     * nearest repeated ancestor.
     */
    protected int cellIndex;
    private JSONObject clickTrack;
    /**
     * The resolver this one was copied from by cloneViewResolver; used to look up repeat and root
     * information when this copy lacks it.
     */
    protected BaseViewResolver cloneFrom;
    protected Component component;
    protected JSONObject data;
    /**
     * Key-to-template bindings for this element; "repeat" and "if" are reserved keys and are never
     * stored as bound values.
     */
    protected HashMap<String, String> dataBindingTemplate;
    protected JSONObject defaultValue;
    /**
     * Three slots filled by the drawable path: 0 holds the background wrapped from style, 1 holds
     * the content from onCreateDrawable, and 2 holds an optional foreground colour overlay.
     */
    protected Drawable[] drawables;
    private View emptyView;
    private com.taobao.uikit.extend.component.error.Error error;
    private TBErrorView errorView;
    protected HashMap<String, String> eventHandlerCallbacks;
    private JSONObject exposureTrack;
    /**
     * Filter list passed to every TemplateParser call so templates can use it.
     */
    protected ArrayList<Object> filterHandler;
    private String elementId;
    /**
     * Position of this resolver in its repeat data: the original renders element 0 and clones
     * render elements 1 to n-1.
     */
    protected int index;
    /**
     * Bindings whose template mentions "$.index" on a template root; getBoundData evaluates them
     * with the parent's cellIndex, not this one's.
     */
    private HashMap<String, String> indexDataBindingTemplate;
    private LayoutManager layoutManager;
    /**
     * Yoga node that holds this element's flexbox style and computed frame; render reads its
     * layout results.
     */
    protected YogaNode node;
    protected JSONObject options;
    /**
     * Attributes mapped from the host tag onto a template root, such as "databinding"; filled by
     * passOuterAttr and updateOuterAttr.
     */
    private JSONObject outAttrMapping;
    private String pageName;
    protected ViewGroupResolver parent;
    /**
     * Cached on first successful lookup through findRootViewResolver.
     */
    private LayoutManager rootLayoutManager;
    private Object tag;
    protected int uid;
    protected View view;
    /**
     * Parsed style values (size, flex, margins, padding, colours, opacity); built by
     * setupViewParams and read by both the node and view styling steps.
     */
    protected NodeStyle viewParams;
    protected Context context;
    /**
     * Externally forced size; -1 means unset, and applyStyleForNode only uses it when it is
     * positive and the style gives no width.
     */
    private float nodeWidth = -1.0f;
    private float nodeHeight = -1.0f;
    /**
     * Marks clones made while expanding a repeat; such clones never expand further and evaluate
     * the repeat array themselves with their own index.
     */
    protected boolean isExpandedView = false;
    protected boolean isShown = true;
    protected boolean isRootView = false;
    /**
     * Set after the first creation so onCreateOrBindView does not create a second view and
     * "oncreate" fires only once.
     */
    private boolean viewDrawableCreateCalled = false;
    /**
     * Stays true while no bound key touches style; while true, rebinds reuse the existing
     * viewParams and view styling, which skips getStyles parsing.
     */
    boolean hasFixedStyles = true;
    protected boolean listItemView = false;
    private boolean skipExposureTrack = false;
    /**
     * Created in the constructor and tied to this resolver for the lifetime of the object.
     */
    private ResolverViewModel viewModel;

    /**
     * cloneViewResolver rebuilds subclasses through a constructor that takes only a Context, so
     * each subclass needs one.
     */
    @Keep
    public BaseViewResolver(Context context) {
        this.context = context;
        this.viewModel = new ResolverViewModel(this);
    }

    public boolean isSkipExposureTrack() {
        return this.skipExposureTrack;
    }

    public void setSkipExposureTrack(boolean skipExposureTrack) {
        this.skipExposureTrack = skipExposureTrack;
    }

    public Context getContext() {
        return this.context;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public JSONObject getOptions() {
        return this.options;
    }

    /**
     * Returns null when no options were set, not only when the key is missing.
     */
    public Object getOption(String key) {
        if (this.options != null) {
            return this.options.get(key);
        }
        return null;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public LayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    /**
     * If the root has no layout manager yet, null is not cached and the lookup is repeated on the
     * next call.
     */
    public LayoutManager getRootLayoutManager() {
        if (this.rootLayoutManager == null) {
            this.rootLayoutManager = findRootViewResolver().getLayoutManager();
        }
        return this.rootLayoutManager;
    }

    @Override
    public final View getView() {
        return this.view;
    }

    /**
     * Leaf resolvers reject children; container subclasses override this.
     */
    public void addChild(BaseViewResolver child) {
        throw new UnsupportedOperationException(this + " can not add child");
    }

    public void removeChild(BaseViewResolver child) {
        throw new UnsupportedOperationException(this + " can not remove child");
    }

    public boolean isShown() {
        return this.isShown;
    }

    /**
     * Called once, right after the first view or drawable creation, so an "oncreate" handler sees
     * a freshly built element.
     */
    protected void onViewOrDrawableCreated() {
        String handler;
        if (this.eventHandlerCallbacks != null && (handler = this.eventHandlerCallbacks.get("oncreate")) != null) {
            handleEvent(this, handler);
        }
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDefaultValue(JSONObject defaultValue) {
        this.defaultValue = defaultValue;
    }

    public JSONObject getDefaultValue() {
        return this.defaultValue;
    }

    public void setRootView(boolean isRootView) {
        this.isRootView = isRootView;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public JSONObject getClickTrack() {
        return this.clickTrack;
    }

    /**
     * Picks the index templates use: inside a repeated parent (or a clone of one) it is the
     * parent's index, for example a parent clone at index 3 gives cellIndex 3; a repeated template
     * root uses its own index; everything else inherits the parent's cellIndex. List item views
     * keep whatever value was set on them.
     */
    private void updateCellIndex() {
        if (!this.listItemView && this.parent != null) {
            if (this.parent.getRepeat() != null || (this.parent.cloneFrom != null && this.parent.cloneFrom.getRepeat() != null)) {
                this.cellIndex = this.parent.index;
            } else if (this.isRootView) {
                if (getRepeat() != null || (this.cloneFrom != null && this.cloneFrom.getRepeat() != null)) {
                    this.cellIndex = this.index;
                } else {
                    this.cellIndex = this.parent.cellIndex;
                }
            } else {
                this.cellIndex = this.parent.cellIndex;
            }
        }
    }

    /**
     * Without an "if" binding the element counts as shown. Otherwise the template is expanded to
     * an expression string and evaluated; any evaluation error is logged and hides the element.
     */
    boolean checkIfExpressionStateInternal(JSONObject routerData, int cellIndex2) {
        Boolean shown = true;
        if (this.dataBindingTemplate != null && this.dataBindingTemplate.get("if") != null) {
            String template = this.dataBindingTemplate.get("if");
            String expression = null;
            // Ordinary elements and cell children evaluate against the router data with the given
            // index. A template root inside a repeated parent uses the parent's data and the
            // parent's index when router data is present or the root has no repeat of its own.
            if (!this.isRootView || this.parent == null || this.parent.getRepeat() == null || isCellChild()) {
                expression = (String) TemplateParser.parseValue(template, routerData, this.options, cellIndex2, this.filterHandler);
            } else if (routerData != null || getRepeat() == null) {
                expression = (String) TemplateParser.parseValue(template, this.parent.getData(), this.options, this.parent.index, this.filterHandler);
            } else {
                expression = (String) TemplateParser.parseValue(template, routerData, this.options, cellIndex2, this.filterHandler);
            }
            try {
                shown = (Boolean) ExpressionEvaluator.evaluate(expression);
            } catch (Exception e) {
                ErrorLogger.log("LayoutManager", expression + " is not valid expression!");
                shown = false;
            }
        }
        return shown.booleanValue();
    }

    boolean checkIfExpressionStateInternal(JSONObject routerData) {
        return checkIfExpressionStateInternal(routerData, this.cellIndex);
    }

    /**
     * Acts only when an "if" binding exists, so elements without one keep their current isShown
     * value.
     */
    void checkIfExpressionState(JSONObject routerData) {
        if (this.dataBindingTemplate != null && this.dataBindingTemplate.containsKey("if")) {
            if (checkIfExpressionStateInternal(routerData)) {
                showNode();
            } else {
                hideNode();
            }
        }
    }

    /**
     * Makes the element visible and puts its Yoga node back into the parent's node so the next
     * layout includes it again.
     */
    void showNode() {
        this.isShown = true;
        if (this.view != null && this.view.getVisibility() != View.VISIBLE) {
            // Off the main thread the visibility change is posted to the view, because views may
            // only be changed on the UI thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                this.view.setVisibility(View.VISIBLE);
            } else {
                this.view.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseViewResolver.this.view.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        // Re-insertion only happens when the node is detached from its parent node and is not
        // already among the parent's children.
        if (this.node == null || this.node.getParent() == null) {
            if (this.node != null && this.parent != null && this.parent.node != null && this.parent.node.indexOf(this.node) == -1) {
                // The insertion index counts earlier siblings that are shown and still attached;
                // for siblings A (shown, attached), B (hidden), then this, the node goes in at
                // position 1.
                int position = 0;
                Iterator<BaseViewResolver> it = this.parent.children.iterator();
                while (true) {
                    if (it.hasNext()) {
                        BaseViewResolver r = it.next();
                        if (r == this) {
                            this.parent.node.addChildAt(this.node, position);
                            return;
                        } else if (r.isShown && r.node != null && r.node.getParent() != null) {
                            position++;
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hides the view with GONE and removes the Yoga node from the parent's node, so the next
     * layout gives the element no space at all.
     */
    void hideNode() {
        this.isShown = false;
        if (this.view != null && this.view.getVisibility() != View.GONE) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                this.view.setVisibility(View.GONE);
            } else {
                this.view.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseViewResolver.this.view.setVisibility(View.GONE);
                    }
                });
            }
        }
        if (this.node == null || this.node.getParent() != null) {
            if (this.node != null && this.parent != null && this.parent.node != null) {
                int position = this.parent.node.indexOf(this.node);
                if (position != -1) {
                    this.parent.node.removeChildAt(position);
                }
            }
        }
    }

    /**
     * Decides whether root data should show the empty or error view instead of content.
     */
    private boolean isEmptyData(JSONObject rootData) {
        boolean empty = true;
        if (rootData.isEmpty()) {
            return true;
        }
        // With "list" or "header" present, the data is empty only if both are empty or of another
        // type: {"list":[],"header":{}} is empty, {"list":[1]} is not.
        if (rootData.containsKey("list") || rootData.containsKey("header")) {
            Object header = rootData.get("header");
            Object list = rootData.get("list");
            return (list instanceof JSONArray ? ((JSONArray) list).isEmpty() : true)
                    & (header instanceof JSONObject ? ((JSONObject) header).isEmpty() : true);
        }
        Iterator<Map.Entry<String, Object>> entryIterator = rootData.entrySet().iterator();
        boolean shouldUpdate = false;
        while (true) {
            if (!entryIterator.hasNext()) {
                break;
            }
            Map.Entry<String, Object> entry = entryIterator.next();
            String key = entry.getKey();
            // Bookkeeping keys are ignored; any other key with a non-empty object, non-empty array
            // or any other value (including a scalar) marks the data as non-empty, so
            // {"success":true,"pageId":"p"} counts as empty.
            if (!key.equals("config") && !key.equals("pagination") && !key.equals("pageId") && !key.equals("success")) {
                Object value = entry.getValue();
                shouldUpdate = value instanceof JSONObject ? !((JSONObject) value).isEmpty() : value instanceof JSONArray ? !((JSONArray) value).isEmpty() : true;
                if (shouldUpdate) {
                    empty = false;
                    break;
                }
            }
        }
        return empty;
    }

    /**
     * Full synchronous pipeline: bind and lay out, render, then for a top-level root choose
     * between content and the error or empty view.
     */
    @Override
    public final void bindData(JSONObject newData) {
        calculateLayout(newData);
        render(false);
        if (this.isRootView && this.parent == null) {
            if (newData == null || isEmptyData(newData)) {
                // A previously set error wins over the empty view; hideErrorOrEmptyView clears it
                // once content arrives.
                if (this.error != null) {
                    showErrorView();
                } else {
                    showEmptyView();
                }
            } else {
                hideErrorOrEmptyView();
            }
        }
    }

    /**
     * Binding and Yoga layout run on the calling thread and only rendering is posted to the UI
     * thread; the context must be an Activity for the cast, and the error and empty views are not
     * updated here.
     */
    public final void asyncBindData(JSONObject newData) {
        calculateLayout(newData);
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseViewResolver.this.render(false);
            }
        });
    }

    /**
     * Rebuilds from the nearest ancestor that is a template root or a repeated element, driving
     * the refresh from the enclosing cell or root so data is re-read from there; exceptions are
     * printed instead of thrown.
     */
    public void refresh() {
        BaseViewResolver rootParent = findRootParentInTemplateOrRepeat();
        if (rootParent != null) {
            try {
                findRootOrCellViewResolver().refreshViewResolver(rootParent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ErrorLogger.log("resolver:" + this + " failed to refresh");
        }
    }

    /**
     * When this resolver is the target it is re-bound with its stored data; otherwise the
     * hierarchy is updated toward the target, laid out again and re-rendered from here.
     */
    public final void refreshViewResolver(BaseViewResolver resolverToRefresh) {
        if (this == resolverToRefresh) {
            bindData(this.data);
            return;
        }
        if (this instanceof ViewGroupResolver) {
            ((ViewGroupResolver) this).updateViewHierarchy(this.data, resolverToRefresh);
        } else {
            updateViewHierarchy(this.data);
        }
        layout();
        render(false);
    }

    /**
     * Same as the single-argument form, except that rendering starts from the given parent
     * resolver instead of this one.
     */
    public final void refreshViewResolver(BaseViewResolver resolverToRefresh, BaseViewResolver resolverParent) {
        if (this == resolverToRefresh) {
            bindData(this.data);
            return;
        }
        if (this instanceof ViewGroupResolver) {
            ((ViewGroupResolver) this).updateViewHierarchy(this.data, resolverToRefresh);
        } else {
            updateViewHierarchy(this.data);
        }
        layout();
        resolverParent.render(false);
    }

    /**
     * Hidden elements skip Yoga layout, since their node was removed from the tree.
     */
    void calculateLayout(JSONObject rootData) {
        updateViewHierarchy(rootData);
        if (this.isShown) {
            layout();
        }
    }

    /**
     * Re-runs layout and renders in update-only mode, which re-applies styles and sizes but does
     * not re-apply attributes.
     */
    public void relayout() {
        layout();
        render(true);
    }

    /**
     * The value is stored so applyStyleForNode can re-apply it later when the style has no width;
     * for example setNodeWidth(300) with style width -1 keeps the node at 300 after every bind.
     */
    public void setNodeWidth(float width) {
        this.nodeWidth = width;
        if (this.node != null) {
            this.node.setWidth(width);
        }
    }

    public void setNodeHeight(float height) {
        this.nodeHeight = height;
        if (this.node != null) {
            this.node.setHeight(height);
        }
    }

    /**
     * NaN available sizes leave Yoga unconstrained, so the tree is sized only from its own styles;
     * the node must already exist.
     */
    void layout() {
        this.node.calculateLayout(Float.NaN, Float.NaN);
        layoutExtra();
    }

    /**
     * Rendering off the main thread is logged but not prevented.
     */
    @UiThread
    protected void render(boolean updateOnly) {
        if (!AssetLoader.isMainThread()) {
            ErrorLogger.log("LayoutManager", "render must run in main thread");
        }
        doRender(updateOnly);
    }

    /**
     * Hidden elements are detached from their container instead of being created or updated.
     */
    void doRender(boolean updateOnly) {
        if (this.isShown) {
            createViewOrDrawableIfNeeded(updateOnly);
            attach(this.parent, 0, 0, updateOnly);
            return;
        }
        detach(this.parent);
    }

    private void createViewOrDrawableIfNeeded(boolean updateOnly) {
        if (canbeDrawable()) {
            onCreateOrBindDrawable(updateOnly);
        } else {
            onCreateOrBindView(updateOnly);
        }
    }

    /**
     * True when no handler map is set or it holds no entries.
     */
    protected boolean withoutEventHandler() {
        return this.eventHandlerCallbacks == null || this.eventHandlerCallbacks.isEmpty();
    }

    public String getEventHandler(String key) {
        if (this.eventHandlerCallbacks != null) {
            return this.eventHandlerCallbacks.get(key);
        }
        return null;
    }

    boolean isSliderChild() {
        return this.parent instanceof SliderResolver;
    }

    boolean isViewPagerChild() {
        return this.parent instanceof ViewPagerResolver;
    }

    boolean isCellChild() {
        return this.listItemView || (this.parent instanceof CellResolver);
    }

    boolean isGridChild() {
        // Clones may have no parent of their own, so the original's parent is used; the element
        // counts as a grid child when that parent's own parent is a RecycleViewResolver.
        ViewGroupResolver parentResolver = this.parent == null ? this.cloneFrom.parent : this.parent;
        return parentResolver.parent instanceof RecycleViewResolver;
    }

    boolean isScrollChild() {
        return this.parent instanceof ScrollViewResolver;
    }

    boolean isTabHostChild() {
        return this.parent instanceof TabbarHostResolver;
    }

    boolean isScrollDescendant() {
        return this.parent != null && this.parent.isScrollChild();
    }

    boolean isNonChild() {
        return this.parent == null;
    }

    /**
     * Creates the view once, wires "link", "onclick" and "onlongpress" handlers, then applies
     * style and attributes according to updateOnly.
     */
    private void onCreateOrBindView(boolean updateOnly) {
        boolean viewCreated = false;
        if (this.view == null && !this.viewDrawableCreateCalled) {
            this.view = onCreateView();
            viewCreated = true;
            if (this.view != null) {
                // The background is cleared so applyStyleForView builds it only from the style
                // values.
                this.view.setBackgroundDrawable(null);
            }
            if (this.eventHandlerCallbacks != null) {
                final String link = this.eventHandlerCallbacks.get("link");
                if (link != null) {
                    // When both "link" and "onclick" exist, the later setOnClickListener replaces
                    // this one, so "onclick" takes effect.
                    this.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = link;
                            // An expression link is evaluated at click time against the current
                            // data and index, so it follows later rebinds.
                            if (TemplateParser.isExpression(url)) {
                                url = (String) TemplateParser.parseValue(link, BaseViewResolver.this.data, BaseViewResolver.this.options, BaseViewResolver.this.index, BaseViewResolver.this.filterHandler);
                            }
                            if (!TextUtils.isEmpty(url)) {
                                // Links of the form "$://tab?{...}" do not navigate: the query is
                                // parsed as JSON and its "name" value is sent as a "tab" event,
                                // for example "$://tab?{\"name\":\"home\"}" fires "tab" with
                                // "home".
                                if (url.startsWith("$://")) {
                                    String[] urls = url.substring(4).split("\\?");
                                    if (urls[0].equals("tab")) {
                                        BaseViewResolver.this.handleEvent(BaseViewResolver.this, "tab", JSON.parseObject(urls[1]).getString("name"));
                                    }
                                } else {
                                    // Other links are opened through the router, an enclosing pop
                                    // layer is dismissed, and the root resolver is told with a
                                    // "link" event.
                                    AdapterManager.getInstance().getRouter().openUrl(BaseViewResolver.this.context, url, null);
                                    BaseViewResolver rootResolver = BaseViewResolver.this.findRootViewResolver();
                                    if (rootResolver instanceof PopLayerResolver) {
                                        ((PopLayerResolver) rootResolver).dismiss();
                                    }
                                    BaseViewResolver.this.handleEvent(rootResolver, "link", url);
                                }
                            }
                            BaseViewResolver.this.trackClickEvent();
                        }
                    });
                }
                final String clickHandler = this.eventHandlerCallbacks.get("onclick");
                if (clickHandler != null) {
                    this.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseViewResolver.this.handleEvent(BaseViewResolver.this, clickHandler);
                            BaseViewResolver.this.trackClickEvent();
                        }
                    });
                }
                final String longPressHandler = this.eventHandlerCallbacks.get("onlongpress");
                if (longPressHandler != null) {
                    // Returning true consumes the long press, so no click follows it.
                    this.view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            BaseViewResolver.this.handleEvent(BaseViewResolver.this, longPressHandler);
                            return true;
                        }
                    });
                }
            }
        }
        // Styles are re-applied on creation, whenever bound keys affect style, or on an
        // update-only render; attributes are only re-applied on a full render.
        if (viewCreated || !this.hasFixedStyles || updateOnly) {
            applyStyleForView();
        }
        if (!updateOnly) {
            applyAttrForView(getAttrs());
        }
        if (viewCreated) {
            onViewOrDrawableCreated();
            this.viewDrawableCreateCalled = true;
        }
    }

    /**
     * Takes a finished bind and layout from another resolver of the same template so this one can
     * render without recomputing them. The source's data and bound map are moved, not shared: the
     * source loses them.
     */
    protected void copyLayoutResult(BaseViewResolver source) {
        this.isShown = source.isShown;
        if (source.isShown) {
            this.boundDataMap = source.boundDataMap;
            source.boundDataMap = null;
            if (this.viewParams == null) {
                this.viewParams = generateViewParams();
            }
            this.viewParams.copyFrom(source.viewParams);
            this.index = source.index;
            this.cellIndex = source.cellIndex;
            this.pageName = source.pageName;
            this.clickTrack = source.clickTrack;
            this.exposureTrack = source.exposureTrack;
            this.data = source.data;
            source.data = null;
            if (this.node == null) {
                initYogaNode();
            }
            // Copies Yoga's computed frame so render can use it without a new layout pass; the
            // node is created first when this resolver has none.
            this.node.copyLayout(source.node);
            onDataReady(source);
        }
    }

    /**
     * Drawable counterpart of onCreateOrBindView: the content drawable goes into slot 1 and the
     * background and overlay slots are filled by applyStyleForDrawable.
     */
    private void onCreateOrBindDrawable(boolean updateOnly) {
        boolean drawableCreated = false;
        if (this.drawables == null) {
            this.drawables = new Drawable[3];
            this.drawables[1] = onCreateDrawable();
            drawableCreated = true;
        }
        if (drawableCreated || !this.hasFixedStyles || updateOnly) {
            applyStyleForDrawable();
        }
        if (!updateOnly) {
            applyAttrForDrawable(getAttrs());
        }
        if (drawableCreated) {
            onViewOrDrawableCreated();
            this.viewDrawableCreateCalled = true;
        }
    }

    /**
     * Static attributes overlaid by bound values; returns null when neither exists, and always a
     * new map so callers may change it.
     */
    protected HashMap getAttrs() {
        HashMap<String, Object> map;
        if (this.cachedAttr == null) {
            map = this.boundDataMap != null ? new HashMap<>(this.boundDataMap) : null;
        } else {
            map = new HashMap<>(this.cachedAttr);
            if (this.boundDataMap != null) {
                map.putAll(this.boundDataMap);
            }
        }
        return map;
    }

    /**
     * Merge order is cachedStyle, then cachedAttr, then boundDataMap, each overriding the
     * previous, so a bound "width" beats a static one. Never returns null.
     */
    protected HashMap getStyles() {
        HashMap<String, Object> map;
        if (this.cachedStyle == null) {
            map = this.cachedAttr != null ? new HashMap<>(this.cachedAttr) : null;
        } else {
            map = new HashMap<>(this.cachedStyle);
            if (this.cachedAttr != null) {
                map.putAll(this.cachedAttr);
            }
        }
        if (this.boundDataMap != null) {
            if (map == null) {
                map = new HashMap<>(this.boundDataMap);
            } else {
                map.putAll(this.boundDataMap);
            }
        }
        // A background colour equal to the nearest ancestor's is dropped to avoid painting it
        // twice; map cannot be null here because that check needs cachedStyle.
        if (hasSameBackgroundWithParent() && !AssetLoader.shouldKeepBackground()) {
            map.remove("background-color");
        }
        return map != null ? map : new HashMap<>();
    }

    /**
     * Adds the layout offsets of every ancestor between this element and the resolver owning
     * attachedParent; for x=0,y=0 under a parent laid out at (10,20) whose parent holds the
     * container, the element moves to (10,20). Only FlatViewGroup containers are updated.
     */
    private void updatePosition(int x, int y) {
        BaseViewResolver ancestor = this.parent;
        int offsetX = x;
        int offsetY = y;
        while (ancestor != null && ancestor.view != this.attachedParent) {
            offsetX = (int) (((float) offsetX) + ancestor.node.getLayoutX());
            offsetY = (int) (((float) offsetY) + ancestor.node.getLayoutY());
            ancestor = ancestor.parent;
        }
        if (ancestor != null && (this.attachedParent instanceof FlatViewGroup)) {
            if (this.view != null) {
                ((FlatViewGroup) this.attachedParent).updateNewPositionForView(this.view, offsetX, offsetY);
            } else if (this.drawables != null) {
                ((FlatViewGroup) this.attachedParent).updateNewPositionForDrawable(this.drawables, offsetX, offsetY);
            }
        }
    }

    /**
     * Adds the view or drawables to the first ancestor that owns a view, carrying x and y as the
     * offset accumulated through ancestors that do not.
     */
    protected void attach(BaseViewResolver parentResolver, int x, int y, boolean updateOnly) {
        if (this.attached) {
            // Already attached: an update-only render, or a cell child whose static style sets no
            // height, checks whether the measured size differs from Yoga's result and resyncs it.
            if (updateOnly || (isCellChild() && this.cachedStyle != null && this.cachedStyle.get("height") == null)) {
                if (this.view != null && (this.view.getMeasuredHeight() != this.node.getLayoutHeight() || this.view.getMeasuredWidth() != this.node.getLayoutWidth())) {
                    // An update-only render asks for a new layout pass; otherwise the layout
                    // params are written directly before the view's next measure.
                    if (updateOnly) {
                        this.view.requestLayout();
                    } else {
                        this.view.getLayoutParams().width = (int) this.node.getLayoutWidth();
                        this.view.getLayoutParams().height = (int) this.node.getLayoutHeight();
                    }
                }
                updatePosition(x, y);
                return;
            }
            updatePosition(x, y);
        } else if (parentResolver != null && parentResolver.view != null) {
            if (this.view != null) {
                if (parentResolver.view instanceof FlatViewGroup) {
                    ((FlatViewGroup) parentResolver.view).addView(this.view, this.node, x, y);
                } else if (parentResolver.view instanceof ListView && this instanceof HeaderResolver) {
                    ((ListView) parentResolver.view).addHeaderView(((HeaderResolver) this).getInternalViewResolver().getView());
                } else {
                    ((ViewGroup) parentResolver.view).addView(this.view);
                }
            } else if (this.drawables != null) {
                ((FlatViewGroup) parentResolver.view).addDrawable(this.drawables, this.node, x, y);
            }
            this.attachedParent = parentResolver.view;
            this.attached = true;
        } else if (parentResolver == null || isCellChild() || (parentResolver instanceof TBNavResolver)) {
            this.attached = true;
        } else {
            // The parent has no view (for example it renders as drawables), so the search moves to
            // the grandparent, adding the parent's layout position: a parent at (5,8) turns offset
            // (0,0) into (5,8).
            attach(parentResolver.parent, (int) (((float) x) + parentResolver.node.getLayoutX()), (int) (((float) y) + parentResolver.node.getLayoutY()), updateOnly);
        }
    }

    /**
     * Reverses attach, removing the view or drawables from the same kind of container they were
     * added to.
     */
    protected void detach(BaseViewResolver parentResolver) {
        if (this.attached) {
            if (parentResolver != null && parentResolver.view != null) {
                if (this.view != null) {
                    if (parentResolver.view instanceof FlatViewGroup) {
                        ((FlatViewGroup) parentResolver.view).removeView(this.view);
                    } else if (parentResolver.view instanceof ListView && this instanceof HeaderResolver) {
                        ((ListView) parentResolver.view).removeHeaderView(((HeaderResolver) this).getInternalViewResolver().getView());
                    } else {
                        ((ViewGroup) parentResolver.view).removeView(this.view);
                    }
                } else {
                    if (this.drawables != null) {
                        ((FlatViewGroup) parentResolver.view).removeDrawable(this.drawables);
                    }
                    // A drawable-rendered group has no view, so its children were attached to the
                    // same ancestor container and must be detached from it too.
                    if (this instanceof ViewGroupResolver) {
                        ViewGroupResolver groupResolver = (ViewGroupResolver) this;
                        if (groupResolver.children != null) {
                            Iterator<BaseViewResolver> it = groupResolver.children.iterator();
                            while (it.hasNext()) {
                                it.next().detach(parentResolver);
                            }
                        }
                    }
                }
                this.attachedParent = null;
                this.attached = false;
            } else if (parentResolver == null || isCellChild() || (parentResolver instanceof TBNavResolver)) {
                this.attached = false;
            } else {
                // Follows the same ancestor walk as attach to reach the container that holds this
                // element.
                detach(parentResolver.parent);
            }
        }
    }

    /**
     * Only template roots given a "databinding" outer attribute bind a sub-object of the data
     * instead of the whole data.
     */
    boolean hasDataBinding() {
        return this.isRootView && this.outAttrMapping != null && this.outAttrMapping.getString("databinding") != null;
    }

    /**
     * Evaluates the outer "databinding" template with this element's index; a result that is not a
     * JSON object is logged and gives null.
     */
    public JSONObject getBindingData(JSONObject rootData) {
        if (this.outAttrMapping == null) {
            return null;
        }
        String databinding = this.outAttrMapping.getString("databinding");
        if (databinding == null) {
            return null;
        }
        Object result = TemplateParser.parseValue(databinding, rootData, this.options, this.index, this.filterHandler);
        JSONObject newChildData = null;
        if (result instanceof JSONObject) {
            newChildData = (JSONObject) result;
        } else {
            ErrorLogger.log("LayoutManager", "databinding is empty");
        }
        return newChildData;
    }

    /**
     * Fills missing keys of a template root's data from defaultValue without overwriting anything,
     * on a copy of srcData.
     */
    JSONObject mergeData(JSONObject srcData) {
        if (this.isRootView) {
            if (srcData != null && this.defaultValue != null) {
                JSONObject newData = new JSONObject();
                newData.putAll(srcData);
                for (Map.Entry<String, Object> entry : this.defaultValue.entrySet()) {
                    String key = entry.getKey();
                    // A default key that is also mapped by an outer attribute is renamed to the
                    // first key parsed from that mapping's template.
                    if (this.outAttrMapping != null && this.outAttrMapping.containsKey(key)) {
                        String[] objectKeys = TemplateParser.parseKeys(this.outAttrMapping.getString(key));
                        if (objectKeys[0] != null) {
                            key = objectKeys[0];
                        }
                    }
                    // Dotted keys build nested objects: default {"a.b":1} merged into {} gives
                    // {"a":{"b":1}}, and an existing a.b is kept.
                    if (key.contains(".")) {
                        String[] parts = key.split("\\.");
                        JSONObject container = newData;
                        int i = 0;
                        while (true) {
                            if (i >= parts.length) {
                                break;
                            }
                            String part = parts[i];
                            if (!container.containsKey(part)) {
                                if (i == parts.length - 1) {
                                    try {
                                        container.put(part, entry.getValue());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        container.put(part, new JSONObject());
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            if (i != parts.length - 1) {
                                try {
                                    container = (JSONObject) container.get(part);
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }
                            }
                            i++;
                        }
                    } else if (!newData.containsKey(key)) {
                        try {
                            newData.put(key, entry.getValue());
                        } catch (JSONException e4) {
                            e4.printStackTrace();
                        }
                    }
                }
                return newData;
            } else if (srcData == null) {
                return this.defaultValue;
            }
        }
        return srcData;
    }

    String getRepeat() {
        if (this.dataBindingTemplate != null) {
            return this.dataBindingTemplate.get("repeat");
        }
        return null;
    }

    /**
     * Returns the repeat element at this element's index, merged with bound values for keys it
     * does not already have.
     */
    JSONObject getRepeatData(JSONObject routerData, JSONArray bindingData) {
        if (bindingData == null) {
            return null;
        }
        try {
            Object result = bindingData.get(this.index);
            // Object elements are changed in place and returned, so the bound values become part
            // of the caller's array.
            if (result instanceof JSONObject) {
                HashMap<String, Object> boundData = getBoundData(routerData);
                if (boundData != null) {
                    mergeMap((Map) result, boundData);
                }
                return (JSONObject) result;
            }
            // Scalar elements are wrapped under the key ".", so for [5,6] at index 1 the result is
            // {".":6}.
            JSONObject wrapperObject = new JSONObject();
            wrapperObject.put(".", result);
            HashMap<String, Object> boundData = getBoundData(routerData);
            if (boundData != null) {
                mergeMap(wrapperObject, boundData);
            }
            return wrapperObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies only keys missing from target, so existing values always win.
     */
    private void mergeMap(Map target, Map<String, Object> source) {
        for (Map.Entry entry : source.entrySet()) {
            if (!target.containsKey(entry.getKey())) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Stores the data, evaluates "if", and runs the bind steps only while shown; null data also
     * clears the click, exposure and page tracking.
     */
    protected void doBindData(JSONObject newData) {
        this.data = newData;
        if (newData == null) {
            this.clickTrack = null;
            this.exposureTrack = null;
            this.pageName = null;
        }
        checkIfExpressionState(newData);
        if (this.isShown) {
            onBindData();
        }
    }

    /**
     * Order matters: bound values must exist before styles are merged, and viewParams must exist
     * before the Yoga node is styled; interceptData lets subclasses adjust data in between.
     */
    protected void onBindData() {
        doBindDataInternal(this.data);
        interceptData();
        setupViewParams();
        applyStyleForNode();
        setupTrackInfo();
        onDataReady(null);
    }

    /**
     * Styles are parsed the first time, and again on later binds only when bound keys can change
     * them.
     */
    void setupViewParams() {
        boolean stateCreated = false;
        if (this.viewParams == null) {
            this.viewParams = generateViewParams();
            stateCreated = true;
        }
        if (!this.hasFixedStyles || stateCreated) {
            HashMap styles = getStyles();
            if (styles != null) {
                this.viewParams.applyStyle(this.context, styles);
            }
        }
    }

    protected NodeStyle generateViewParams() {
        return new NodeStyle();
    }

    /**
     * Copies a local nine-patch background's padding into cachedStyle, converted from pixels to
     * dp, so Yoga reserves that space. Clones skip it: cloneViewResolver sets cloneFrom before
     * setStyle and passes the same map, which already carries the padding.
     */
    private void handleNinePatchPadding() {
        if (this.cloneFrom == null) {
            HashMap<String, Object> styleMap = getStyles();
            if (styleMap != null) {
                String backgroundImage = (String) styleMap.get("background-image");
                // Only "./"-prefixed images are looked up as app resources; a resource id of 0
                // means none was found.
                if (backgroundImage != null && backgroundImage.startsWith("./")) {
                    int resId = DensityUtils.getDrawableId(this.context, backgroundImage);
                    if (resId != 0) {
                        Drawable d = this.context.getResources().getDrawable(resId);
                        if (d instanceof NinePatchDrawable) {
                            Rect padding = new Rect();
                            ((NinePatchDrawable) d).getPadding(padding);
                            if (this.cachedStyle == null) {
                                this.cachedStyle = new HashMap<>();
                            }
                            this.cachedStyle.put("padding-left", String.valueOf(DensityUtils.toDp(this.context, (float) padding.left)));
                            this.cachedStyle.put("padding-right", String.valueOf(DensityUtils.toDp(this.context, (float) padding.right)));
                            this.cachedStyle.put("padding-top", String.valueOf(DensityUtils.toDp(this.context, (float) padding.top)));
                            this.cachedStyle.put("padding-bottom", String.valueOf(DensityUtils.toDp(this.context, (float) padding.bottom)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the bound "trackinfo" (a JSON object or a JSON string) into the click, exposure and
     * page fields; a bind without it clears them.
     */
    void setupTrackInfo() {
        if (this.boundDataMap != null) {
            Object value = this.boundDataMap.get("trackinfo");
            if (value != null) {
                if (value instanceof String) {
                    try {
                        value = JSON.parseObject((String) value);
                    } catch (JSONException e) {
                        ErrorLogger.log("setupTrackInfo:" + e.getMessage());
                    }
                }
                if (value instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) value;
                    this.clickTrack = jsonObject.getJSONObject("click");
                    AssetLoader.processTrack(this.clickTrack);
                    this.exposureTrack = jsonObject.getJSONObject("exposure");
                    AssetLoader.processTrack(this.exposureTrack);
                    this.pageName = jsonObject.getString("page");
                }
            } else {
                this.exposureTrack = null;
                this.clickTrack = null;
                this.pageName = null;
            }
        }
        // Without a page from track info, the "pageName" option is used.
        if (this.pageName == null && this.options != null) {
            this.pageName = this.options.getString("pageName");
        }
    }

    /**
     * Counts exposures in the data itself under "currentExposureNum"; with maxNum 2 the first two
     * calls return false and raise the count to 1 and 2, and the third returns true. Without a
     * maxNum nothing is counted.
     */
    boolean exceedMaxExposureNum() {
        if (this.data != null) {
            int maxNum = getMaxExposureNum();
            if (maxNum >= 0) {
                int currentNum = this.data.getIntValue("currentExposureNum");
                if (currentNum >= maxNum) {
                    return true;
                }
                this.data.put("currentExposureNum", Integer.valueOf(currentNum + 1));
            }
        }
        return false;
    }

    /**
     * maxNum may be an Integer or a numeric string; -1 means no limit.
     */
    private int getMaxExposureNum() {
        Object exposureNumValue;
        if (this.exposureTrack == null || (exposureNumValue = this.exposureTrack.get("maxNum")) == null) {
            return -1;
        }
        if (exposureNumValue instanceof Integer) {
            return ((Integer) exposureNumValue).intValue();
        }
        return Integer.parseInt((String) exposureNumValue);
    }

    private boolean isSavedKey(String key) {
        return SavedKeys.isSaved(key);
    }

    /**
     * Evaluates every bound template except "repeat", "if" and saved keys, using cellIndex for
     * ordinary bindings and the parent's cellIndex for "$.index" bindings; null results are left
     * out and the method returns null when no template map exists.
     */
    HashMap getBoundData(JSONObject routerData) {
        HashMap<String, Object> map = null;
        if (this.dataBindingTemplate != null) {
            for (Map.Entry<String, String> entry : this.dataBindingTemplate.entrySet()) {
                String key = entry.getKey();
                String template = entry.getValue();
                if (!key.equals("repeat") && !key.equals("if") && !isSavedKey(key)) {
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    Object value = TemplateParser.parseValue(template, routerData, this.options, this.cellIndex, this.filterHandler);
                    if (value != null) {
                        if (!(value instanceof Character)) {
                            map.put(key, value);
                        } else if (!TextUtils.isEmpty((CharSequence) value)) {
                            map.put(key, value);
                        }
                    }
                }
            }
        }
        if (this.indexDataBindingTemplate != null) {
            for (Map.Entry<String, String> entry : this.indexDataBindingTemplate.entrySet()) {
                String key = entry.getKey();
                String template = entry.getValue();
                if (!key.equals("repeat") && !key.equals("if") && !isSavedKey(key)) {
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    Object value = TemplateParser.parseValue(template, routerData, this.options, this.parent.cellIndex, this.filterHandler);
                    if (value != null) {
                        if (!(value instanceof Character)) {
                            map.put(key, value);
                        } else if (!TextUtils.isEmpty((CharSequence) value)) {
                            map.put(key, value);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Evaluates each binding; a "class" result switches the whole style class, and dynamic results
     * are stored in boundDataMap.
     */
    void doBindDataInternal(JSONObject routerData) {
        if (this.dataBindingTemplate != null) {
            for (Map.Entry<String, String> entry : this.dataBindingTemplate.entrySet()) {
                String key = entry.getKey();
                String template = entry.getValue();
                if (!key.equals("repeat") && !key.equals("if")) {
                    TemplateParser.TemplateResult result = TemplateParser.parseTemplate(template, routerData, this.options, this.cellIndex, this.filterHandler);
                    // A bound class name replaces cachedStyle and marks styles as dynamic, so
                    // later binds re-parse them.
                    if (key.equals("class")) {
                        if (result.value != null && (result.value instanceof String)) {
                            setupDynamicStyles((String) result.value);
                            this.hasFixedStyles = false;
                        }
                    } else if (result.dynamic) {
                        if (this.boundDataMap == null) {
                            this.boundDataMap = new HashMap<>();
                        }
                        if (result.value != null) {
                            // Empty strings are stored only when no static style or attribute
                            // defines the key; a bound text "" with a static text "x" keeps "x".
                            if (!(result.value instanceof String) || !TextUtils.isEmpty((CharSequence) result.value)) {
                                this.boundDataMap.put(key, result.value);
                            } else if (this.cachedStyle == null || !this.cachedStyle.containsKey(key)) {
                                if (this.cachedAttr == null || !this.cachedAttr.containsKey(key)) {
                                    this.boundDataMap.put(key, result.value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Style classes are resolved through the layout manager of the enclosing template root;
     * without one the class is ignored and logged.
     */
    private void setupDynamicStyles(String className) {
        BaseViewResolver rootParent = findRootParentInTemplate();
        if (rootParent != null) {
            setStyle(rootParent.layoutManager.getStyleByClass(className));
            return;
        }
        ErrorLogger.log("setupDynamicStyles rootInTemplate is NULL");
    }

    /**
     * Any event raised inside a pop layer dismisses that pop layer first.
     */
    private void interceptEvent(BaseViewResolver source, String event, Object... params) {
        BaseViewResolver root = findRootViewResolver();
        if (root instanceof PopLayerResolver) {
            ((PopLayerResolver) root).dismiss();
        }
    }

    /**
     * Builds an "event" payload and runs it as an action; inside a pop layer the anchor element
     * that opened it supplies the data and the root.
     */
    private void handleActionServiceEvent(String event, JSONObject arguments, final EventCallback callback) {
        String executable;
        JSONObject eventJsonObject = new JSONObject();
        BaseViewResolver anchorResolver = this;
        BaseViewResolver rootViewResolver = findRootViewResolver();
        if (rootViewResolver instanceof PopLayerResolver) {
            anchorResolver = ((PopLayerResolver) rootViewResolver).getAnchorResolver();
            rootViewResolver = anchorResolver.findRootViewResolver();
        }
        // Each entry references the resolvers' own data objects rather than copies, since fastjson
        // put stores the object given.
        eventJsonObject.put("attrs", getAttrs());
        eventJsonObject.put("data", anchorResolver.getData());
        eventJsonObject.put("pageData", rootViewResolver.getData());
        // Captured now because a first bind needs bindData instead of refresh once the action
        // returns.
        final boolean firstEnter = rootViewResolver.getData() == null;
        BaseViewResolver cellViewResolver = anchorResolver.findRootOrCellViewResolver();
        if (cellViewResolver != null && cellViewResolver.isCellChild()) {
            eventJsonObject.put("cardData", cellViewResolver.getData());
        }
        eventJsonObject.put("options", rootViewResolver.getOptions());
        eventJsonObject.put("env", DeviceEnv.getEnv());
        if (arguments != null) {
            eventJsonObject.put("params", arguments);
        }
        eventJsonObject.put("eventTime", Long.valueOf(System.currentTimeMillis()));
        JSONObject dataInfo = new JSONObject();
        // Reports the cell index of this resolver, not of the anchor.
        dataInfo.put("cardIndex", Integer.valueOf(this.cellIndex));
        eventJsonObject.put("dataInfo", dataInfo);
        // View geometry is added only when the anchor has a view; "scale" is the screen density so
        // sizes can be converted.
        if (anchorResolver.getView() != null) {
            JSONObject viewInfo = new JSONObject();
            viewInfo.put("x", Float.valueOf(anchorResolver.getView().getX()));
            viewInfo.put("y", Float.valueOf(anchorResolver.getView().getY()));
            viewInfo.put("width", Integer.valueOf(anchorResolver.getView().getWidth()));
            viewInfo.put("height", Integer.valueOf(anchorResolver.getView().getHeight()));
            int[] locations = new int[2];
            anchorResolver.getView().getLocationInWindow(locations);
            viewInfo.put("windowX", Integer.valueOf(locations[0]));
            viewInfo.put("windowY", Integer.valueOf(locations[1]));
            anchorResolver.getView().getLocationOnScreen(locations);
            viewInfo.put("screenX", Integer.valueOf(locations[0]));
            viewInfo.put("screenY", Integer.valueOf(locations[1]));
            viewInfo.put("scale", Float.valueOf(DensityUtils.getDensity(this.context)));
            eventJsonObject.put("view", viewInfo);
        }
        final JSONObject wrapper = new JSONObject();
        wrapper.put("event", eventJsonObject);
        ActionService.ActionContext actionContext = new ActionService.ActionContext(getContext(), "native");
        final BaseViewResolver anchor = anchorResolver;
        final BaseViewResolver baseViewResolver = rootViewResolver;
        ActionService.ActionCallback actionCallback = new ActionService.ActionCallback() {
            @Override
            public void onSuccess(ActionService.ActionContext callbackContext, Object result) {
                // Only a Map result with a "jsonpatch" array changes the UI; the callback is
                // notified either way.
                if (result instanceof Map) {
                    JSONArray jsonpatch = (JSONArray) ((Map) result).get("jsonpatch");
                    if (jsonpatch != null) {
                        boolean needRefreshParent = false;
                        int i = 0;
                        while (true) {
                            if (i < jsonpatch.size()) {
                                // A single operation whose path starts with "/event/pageData" is
                                // enough to refresh from the page root instead of only the anchor.
                                if (jsonpatch.getJSONObject(i).getString("path").startsWith("/event/pageData")) {
                                    needRefreshParent = true;
                                    break;
                                }
                                i++;
                            } else {
                                break;
                            }
                        }
                        JsonPatchApplier.apply(jsonpatch, wrapper);
                        // Patches that only touch the anchor's data refresh just the anchor,
                        // unless it sits under a TBNavResolver; page-level patches bind the root
                        // on first entry and refresh it otherwise.
                        if (!needRefreshParent && !BaseViewResolver.this.isTBNavChild(anchor)) {
                            anchor.refresh();
                        } else if (firstEnter) {
                            baseViewResolver.bindData((JSONObject) wrapper.getJSONObject("event").get("pageData"));
                        } else {
                            baseViewResolver.refresh();
                        }
                        // A shown TBNavResolver found by exact type under the root is refreshed as
                        // well, and then every layout manager refreshes.
                        TBNavResolver pageTabResolver = (TBNavResolver) baseViewResolver.findViewResolverByType(TBNavResolver.class);
                        if (pageTabResolver != null && pageTabResolver.isShown) {
                            pageTabResolver.refresh();
                        }
                        LayoutManager.refreshAll();
                    }
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(ActionService.ActionContext actionContext, ActionService.ActionError errorContext) {
                if (callback != null) {
                    callback.onFail(errorContext);
                }
            }
        };
        // A dotted event name is used as given and runs on the shared service; an undotted name is
        // prefixed with the template name, so "submit" in template "detail" runs "detail.submit"
        // on this context's service.
        if (event.contains(".")) {
            executable = event;
        } else {
            executable = anchorResolver.getRootLayoutManager().getTemplateName() + "." + event;
        }
        if (event.contains(".")) {
            ActionService.shared().execute(executable, actionContext, wrapper, true, actionCallback);
        } else {
            ActionService.getInstance(this.context).execute(executable, actionContext, wrapper, true, actionCallback);
        }
    }

    /**
     * Walks up the parents looking for a TBNavResolver; at the top it continues from the clone's
     * original, because clones may not keep the full chain. The argument must not be null.
     */
    private boolean isTBNavChild(BaseViewResolver baseViewResolver) {
        while (baseViewResolver != null && baseViewResolver.parent != null) {
            if (baseViewResolver.parent instanceof TBNavResolver) {
                return true;
            }
            baseViewResolver = baseViewResolver.parent;
        }
        if (baseViewResolver.cloneFrom != null) {
            return isTBNavChild(baseViewResolver.cloneFrom);
        }
        return false;
    }

    /**
     * Opens the template named by "src", found through the enclosing cell or root layout manager,
     * as a pop layer over this view; nothing happens when the template is not found.
     */
    private void handlePopLayer(BaseViewResolver resolver, JSONObject params) {
        String src = params.getString("src");
        BaseViewResolver sourceResolver = resolver.findRootOrCellViewResolver();
        LayoutManager templateManager = sourceResolver.getLayoutManager().findTemplate(src);
        if (templateManager != null) {
            // The pop layer is created with the screen width minus the status bar height as its
            // size argument.
            PopLayerResolver popLayerResolver = (PopLayerResolver) templateManager.createView(resolver.getView().getContext(), resolver.getData(), DensityUtils.getScreenWidth() - DensityUtils.getStatusBarHeight(resolver.getView().getContext()));
            popLayerResolver.setAnchorResolver(sourceResolver);
            popLayerResolver.show(resolver.getView(), true);
        }
    }

    /**
     * Events named "$://name?query" are internal: the query is expanded as a template against this
     * element's data and parsed as JSON parameters.
     */
    private void handelEventInternal(BaseViewResolver source, String event, EventCallback callback, Object... params) {
        interceptEvent(source, event, params);
        if (event.startsWith("$://")) {
            JSONObject eventParams = null;
            String eventName = event.substring(4);
            int idx = eventName.indexOf("?");
            if (idx != -1) {
                String contextString = (String) TemplateParser.parseValue(eventName.substring(idx + 1), this.data, this.options, this.cellIndex, this.filterHandler);
                try {
                    eventParams = JSON.parseObject(contextString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventName = eventName.substring(0, idx);
            }
            // "poplayer" needs parameters; every other internal name becomes an action-service
            // call.
            if (eventName.equals("poplayer")) {
                if (eventParams != null) {
                    handlePopLayer(this, eventParams);
                } else {
                    ErrorLogger.log("LayoutManager", "poplayer params is empty");
                }
            } else {
                handleActionServiceEvent(eventName, eventParams, callback);
            }
        } else {
            // Plain events go to handlers registered for the root resolver, whose methods are
            // found reflectively by event name.
            ArrayList<Object> handlers = EventHandlerRegistry.getHandlers(findRootViewResolver());
            if (!(handlers == null || handlers.isEmpty())) {
                if (!(event == null || params == null)) {
                    // Expression parameters are evaluated in place in the varargs array, so
                    // handlers, parent resolvers and the global dispatch all receive the evaluated
                    // values.
                    for (int i = 0; i < params.length; i++) {
                        if (params[i] instanceof String) {
                            if (TemplateParser.isExpression((String) params[i])) {
                                try {
                                    params[i] = TemplateParser.parseValue((String) params[i], this.data, this.options, this.cellIndex, this.filterHandler);
                                } catch (Exception e2) {
                                    ErrorLogger.log("handleEvent: " + e2.getMessage());
                                }
                            }
                        }
                    }
                }
                Iterator<Object> it = handlers.iterator();
                while (it.hasNext()) {
                    Object handler = it.next();
                    Method method = EventHandlerRegistry.findHandler(handler.getClass(), event);
                    if (method != null) {
                        try {
                            // Handlers receive only the source when there are no parameters, and
                            // the source plus the parameter array otherwise; errors from one
                            // handler are logged and do not stop the others.
                            if (params == null || params.length == 0) {
                                method.invoke(handler, source);
                            } else {
                                method.invoke(handler, source, params);
                            }
                        } catch (IllegalAccessException e3) {
                            ErrorLogger.log("LayoutManager", "handleEvent: " + e3.getMessage());
                        } catch (InvocationTargetException e4) {
                            ErrorLogger.log("LayoutManager", "handleEvent: " + e4.getMessage());
                        } catch (Exception e5) {
                            ErrorLogger.log("LayoutManager", "handleEvent: " + e5.getMessage());
                        }
                    }
                }
            }
            // Bubbling and the global dispatch run even when no handler is registered.
            handleChildEvent(source, event, params);
            LayoutManager.dispatchEvent(source, event, params);
        }
    }

    public void handleEventWithCallback(BaseViewResolver source, String event, EventCallback callback, Object... params) {
        handelEventInternal(source, event, callback, params);
    }

    public void handleEvent(BaseViewResolver source, String event, Object... params) {
        handelEventInternal(source, event, null, params);
    }

    /**
     * Passes the event up the parent chain; a container subclass can override this to react to its
     * children's events.
     */
    protected void handleChildEvent(BaseViewResolver source, String event, Object... params) {
        if (this.parent != null) {
            this.parent.handleChildEvent(source, event, params);
        }
    }

    /**
     * Sends the "name", "args", "nextPage" and "argsEx" fields under the current pageName; null
     * info is ignored and errors are logged.
     */
    public void trackClickEvent(JSONObject trackInfo) {
        if (trackInfo != null) {
            try {
                String name = trackInfo.getString("name");
                String args = trackInfo.getString("args");
                String nextPage = trackInfo.getString("nextPage");
                String argsEx = trackInfo.getString("argsEx");
                PageTracker.trackPage(this.pageName, name, args, nextPage, argsEx);
            } catch (Exception e) {
                ErrorLogger.log("trackClickEvent: " + e.getMessage());
            }
        }
    }

    protected void trackClickEvent() {
        trackClickEvent(this.clickTrack);
    }

    /**
     * Hidden elements and elements without exposure info report nothing; the report is sent
     * asynchronously.
     */
    protected void trackExposureEvent() {
        if (this.isShown && this.exposureTrack != null) {
            try {
                String name = this.exposureTrack.getString("name");
                String args = this.exposureTrack.getString("args");
                String argsEx = this.exposureTrack.getString("argsEx");
                PageTracker.trackPageAsync(this.pageName, name, args, argsEx);
            } catch (Exception e) {
                ErrorLogger.log("LayoutManager", "trackExposureEvent: " + e.getMessage());
            }
        }
    }

    public void bindFilter(ArrayList<Object> filters) {
        this.filterHandler = filters;
    }

    public ArrayList<Object> getFilterHandler() {
        return this.filterHandler;
    }

    public void bindEvent(HashMap<String, String> eventCallbacks) {
        this.eventHandlerCallbacks = eventCallbacks;
    }

    /**
     * Core bind step: derives cellIndex, adjusts the number of repeat clones to the data, then
     * binds this element's own data. The returned update describes clones to insert or remove, or
     * is null when this element does not expand.
     */
    protected ViewHierarchyUpdate updateViewHierarchy(JSONObject routerData) {
        ViewHierarchyUpdate hierarchyUpdate;
        int oldCount;
        JSONArray arrayData;
        updateCellIndex();
        String repeat = getRepeat();
        // Only an original repeated element with a parent manages expansion; clones and parentless
        // elements just bind.
        if (repeat == null || this.parent == null || this.isExpandedView) {
            hierarchyUpdate = null;
            arrayData = null;
        } else {
            hierarchyUpdate = new ViewHierarchyUpdate();
            hierarchyUpdate.clones = new ArrayList<>();
            if (routerData == null) {
                arrayData = null;
            } else {
                // The repeat template is evaluated with this element's index; a result that is not
                // a JSON array counts as no data.
                Object bindingData = TemplateParser.parseValue(repeat, routerData, this.options, this.index, this.filterHandler);
                arrayData = bindingData instanceof JSONArray ? (JSONArray) bindingData : null;
            }
            ArrayList<BaseViewResolver> clonedChildren = this.parent.getClonedChildren(this);
            if (clonedChildren == null) {
                oldCount = 0;
            } else {
                oldCount = clonedChildren.size();
            }
            // No items: every existing clone is listed for removal and the original hides itself.
            if (arrayData == null || arrayData.size() == 0) {
                if (clonedChildren != null) {
                    hierarchyUpdate.clones.addAll(clonedChildren);
                    hierarchyUpdate.expanded = false;
                }
                hideNode();
            } else {
                showNode();
                int newCount = arrayData.size();
                // The original renders item 0, so n items need n-1 clones. With 2 clones and 5
                // items, 3 more are needed; the loop makes 2 because lengthToAdd is one larger
                // than needed, and they get indexes 3 and 4, placed after the last existing clone.
                if (newCount > oldCount + 1) {
                    int lengthToAdd = arrayData.size() - oldCount;
                    for (int i = 0; i < lengthToAdd - 1; i++) {
                        BaseViewResolver clonedView = cloneViewResolver();
                        clonedView.isExpandedView = true;
                        hierarchyUpdate.clones.add(clonedView);
                    }
                    // Starting from no clones, the original resets to item 0 and the new clones
                    // follow it.
                    if (oldCount == 0) {
                        this.index = 0;
                        hierarchyUpdate.previous = this;
                    } else {
                        hierarchyUpdate.previous = clonedChildren.get(oldCount - 1);
                    }
                    for (int i = 0; i < hierarchyUpdate.clones.size(); i++) {
                        hierarchyUpdate.clones.get(i).index = oldCount + i + 1;
                    }
                    hierarchyUpdate.expanded = true;
                } else if (newCount < oldCount + 1) {
                    for (int i = oldCount - 1; i > arrayData.size() - 2; i--) {
                        hierarchyUpdate.clones.add(clonedChildren.get(i));
                    }
                    for (int i = 0; i < arrayData.size() - 1; i++) {
                        clonedChildren.get(i).index = i + 1;
                    }
                    hierarchyUpdate.expanded = false;
                } else {
                    this.index = 0;
                    for (int i = 0; i < oldCount; i++) {
                        clonedChildren.get(i).index = i + 1;
                    }
                }
            }
        }
        // Non-repeated elements bind the whole router data, or the "databinding" sub-object for
        // template roots that have one.
        if (repeat == null) {
            if (!hasDataBinding()) {
                doBindData(routerData);
            } else {
                checkIfExpressionState(routerData);
                if (this.isShown) {
                    this.data = getBindingData(routerData);
                    onBindData();
                }
            }
        } else {
            JSONArray repeatData = null;
            // Expanded clones evaluate the repeat array themselves, because the expansion step
            // above is skipped for them.
            if (this.isExpandedView) {
                if (routerData != null) {
                    Object repeatValue = TemplateParser.parseValue(repeat, routerData, this.options, this.index, this.filterHandler);
                    if (repeatValue instanceof JSONArray) {
                        repeatData = (JSONArray) repeatValue;
                    }
                }
            } else {
                repeatData = arrayData;
            }
            doBindData(getRepeatData(routerData, repeatData));
        }
        return hierarchyUpdate;
    }

    /**
     * Result of updateViewHierarchy: when expanded is true, clones are new resolvers to add after
     * previous; when false, clones are existing ones to remove.
     */
    static class ViewHierarchyUpdate {
        BaseViewResolver previous;
        ArrayList<BaseViewResolver> clones;
        boolean expanded;
    }

    /**
     * Makes an unbound copy that shares this element's templates, styles, attributes, events and
     * options by reference but has no data, node or view of its own; any reflection failure is
     * logged and gives null.
     */
    BaseViewResolver cloneViewResolver() {
        try {
            Class<?> clz = getClass();
            Constructor<?> constructor = ReflectUtils.getConstructor(clz);
            if (constructor == null) {
                return null;
            }
            BaseViewResolver cloneView = (BaseViewResolver) constructor.newInstance(this.context);
            cloneView.cloneFrom = this;
            cloneView.outAttrMapping = this.outAttrMapping;
            cloneView.isExpandedView = this.isExpandedView;
            cloneView.isRootView = this.isRootView;
            cloneView.layoutManager = this.layoutManager;
            cloneView.defaultValue = this.defaultValue;
            cloneView.uid = this.uid;
            cloneView.hasFixedStyles = this.hasFixedStyles;
            cloneView.elementId = this.elementId;
            cloneView.options = this.options;
            if (this.cachedStyle != null) {
                cloneView.setStyle(this.cachedStyle);
            }
            if (this.cachedAttr != null) {
                cloneView.setAttr(this.cachedAttr);
            }
            cloneView.dataBindingTemplate = this.dataBindingTemplate;
            cloneView.indexDataBindingTemplate = this.indexDataBindingTemplate;
            cloneView.filterHandler = this.filterHandler;
            cloneView.bindEvent(this.eventHandlerCallbacks);
            return cloneView;
        } catch (IllegalAccessException e) {
            ErrorLogger.log("cloneViewResolver: " + e.getMessage());
            return null;
        } catch (InstantiationException e2) {
            ErrorLogger.log("cloneViewResolver: " + e2.getMessage());
            return null;
        } catch (InvocationTargetException e3) {
            ErrorLogger.log("cloneViewResolver: " + e3.getMessage());
            return null;
        }
    }

    public final void setId(String id) {
        this.elementId = id;
    }

    /**
     * A leaf matches only its own id; the id argument must not be null.
     */
    @Override
    public ViewResolver findViewResolverById(String id) {
        if (id.equals(this.elementId)) {
            return this;
        }
        return null;
    }

    /**
     * Matches the exact runtime class only, not subclasses.
     */
    public ViewResolver findViewResolverByType(Class type) {
        if (getClass() == type) {
            return this;
        }
        return null;
    }

    /**
     * Nearest resolver, starting with this one, that is a template root or repeated; null if
     * neither is found.
     */
    public BaseViewResolver findRootParentInTemplateOrRepeat() {
        BaseViewResolver rootResolver = this;
        while (rootResolver != null && !rootResolver.isRootView && null == rootResolver.getRepeat()) {
            rootResolver = rootResolver.parent;
        }
        return (rootResolver != null && (rootResolver.isRootView || null != rootResolver.getRepeat())) ? rootResolver : null;
    }

    /**
     * Nearest template root including this one, or null.
     */
    public BaseViewResolver findRootParentInTemplate() {
        BaseViewResolver rootResolver = this;
        while (rootResolver != null && !rootResolver.isRootView) {
            rootResolver = rootResolver.parent;
        }
        return (rootResolver == null || !rootResolver.isRootView) ? null : rootResolver;
    }

    /**
     * Climbs to the topmost parent; if that one is a clone, the climb continues from its original
     * so clones resolve to the real page root.
     */
    public BaseViewResolver findRootViewResolver() {
        BaseViewResolver rootResolver;
        BaseViewResolver current = this;
        while (true) {
            rootResolver = current;
            if (rootResolver == null || rootResolver.parent == null) {
                break;
            }
            current = rootResolver.parent;
        }
        return rootResolver.cloneFrom == null ? rootResolver : rootResolver.cloneFrom.findRootViewResolver();
    }

    /**
     * Stops at the first cell child on the way up, so events and refreshes inside list cells stay
     * in that cell; without one the page root is returned.
     */
    public BaseViewResolver findRootOrCellViewResolver() {
        BaseViewResolver rootResolver;
        BaseViewResolver current = this;
        while (true) {
            rootResolver = current;
            if (rootResolver == null || rootResolver.isCellChild() || rootResolver.parent == null) {
                break;
            }
            current = rootResolver.parent;
        }
        if (rootResolver.isCellChild()) {
            return rootResolver;
        }
        return rootResolver.findRootViewResolver();
    }

    @Override
    public ResolverViewModel getViewModel() {
        return this.viewModel;
    }

    public JSONObject getData() {
        return this.data;
    }

    /**
     * Static attributes overlaid by bound ones; cachedAttr must be set, since the copy constructor
     * rejects null.
     */
    @Override
    public HashMap<String, Object> getAttribute() {
        HashMap<String, Object> attrMap = new HashMap<>(this.cachedAttr);
        if (this.boundDataMap != null) {
            attrMap.putAll(this.boundDataMap);
        }
        return attrMap;
    }

    @Override
    public int getIndexInParent() {
        return this.index;
    }

    @Override
    public ViewResolver getParent() {
        return this.parent;
    }

    public void setAttr(JSONObject attr) {
        this.cachedAttr = attr;
    }

    /**
     * Values must be strings. On a template root, bindings that use "$.index" go to the index map
     * instead, and any style-affecting key marks styles as dynamic.
     */
    public void setBindAttr(JSONObject bindAttr) {
        if (this.dataBindingTemplate == null) {
            this.dataBindingTemplate = new HashMap<>();
        }
        for (Map.Entry<String, Object> entry : bindAttr.entrySet()) {
            String key = entry.getKey();
            String valueTemplate = (String) entry.getValue();
            if (!valueTemplate.contains("$.index") || !this.isRootView) {
                this.dataBindingTemplate.put(key, valueTemplate);
            } else {
                if (this.indexDataBindingTemplate == null) {
                    this.indexDataBindingTemplate = new HashMap<>();
                }
                this.indexDataBindingTemplate.put(key, valueTemplate);
            }
            if (this.hasFixedStyles && isStyleKey(key)) {
                this.hasFixedStyles = false;
            }
        }
    }

    /**
     * Text keys count as style keys too, so binding them re-parses styles on every bind.
     */
    private boolean isStyleKey(String key) {
        return key.equals("html-text") || key.equals("text") || isCSSStyleKey(key);
    }

    private boolean isCSSStyleKey(String key) {
        return key.equals("width") || key.equals("height") || key.startsWith("background") || key.startsWith("padding") || key.startsWith("margin") || key.startsWith("border") || key.startsWith("font") || key.contains("color") || key.equals("enabled") || key.equals("top") || key.equals("left") || key.equals("right") || key.equals("bottom") || key.equals("animation");
    }

    /**
     * Copies the host tag's "if", "repeat", "link" and "databinding" onto a template root so the
     * root binds, repeats and links as the host element.
     */
    void passOuterAttr(JSONObject attrMapping) {
        if (this.isRootView && attrMapping != null) {
            String ifDataBindingTemplate = attrMapping.getString("if");
            if (ifDataBindingTemplate != null) {
                if (this.dataBindingTemplate == null) {
                    this.dataBindingTemplate = new HashMap<>();
                }
                this.dataBindingTemplate.put("if", ifDataBindingTemplate);
            }
            String repeatDataBindingTemplate = attrMapping.getString("repeat");
            if (repeatDataBindingTemplate != null) {
                if (this.dataBindingTemplate == null) {
                    this.dataBindingTemplate = new HashMap<>();
                }
                this.dataBindingTemplate.put("repeat", repeatDataBindingTemplate);
            }
            String clickEventTemplate = attrMapping.getString("link");
            if (clickEventTemplate != null) {
                if (this.eventHandlerCallbacks == null) {
                    this.eventHandlerCallbacks = new HashMap<>();
                }
                this.eventHandlerCallbacks.put("link", clickEventTemplate);
                bindEvent(this.eventHandlerCallbacks);
            }
            String databinding = attrMapping.getString("databinding");
            if (databinding != null) {
                if (this.outAttrMapping == null) {
                    this.outAttrMapping = new JSONObject();
                }
                this.outAttrMapping.put("databinding", databinding);
            }
        }
    }

    /**
     * Merges host attributes into outAttrMapping without overwriting existing keys, then rewrites
     * every binding template against them through bindOuterAttr.
     */
    protected void updateOuterAttr(JSONObject attrMapping) {
        if (this.isRootView && attrMapping != null) {
            if (this.outAttrMapping == null) {
                this.outAttrMapping = attrMapping;
            } else {
                mergeMap(this.outAttrMapping, attrMapping);
            }
        }
        if (this.dataBindingTemplate != null && attrMapping != null) {
            for (Map.Entry<String, String> entry : this.dataBindingTemplate.entrySet()) {
                entry.setValue(TemplateParser.bindOuterAttr(entry.getValue(), attrMapping));
            }
        }
    }

    /**
     * True when width or height is a bound value.
     */
    private boolean hasDynamicSize() {
        if (this.boundDataMap != null) {
            return this.boundDataMap.containsKey("width") || this.boundDataMap.containsKey("height");
        }
        return false;
    }

    /**
     * Inserts the node after the siblings already shown and attached, using the same position
     * count as showNode.
     */
    void attachNode() {
        if (this.parent != null && this.parent.node != null && this.parent.needAddYogaNodeChild()) {
            if (!(this.parent instanceof SliderResolver)) {
                int position = 0;
                Iterator<BaseViewResolver> it = this.parent.children.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    BaseViewResolver r = it.next();
                    if (r == this) {
                        this.parent.node.addChildAt(this.node, position);
                        break;
                    } else if (r.isShown && r.node != null && r.node.getParent() != null) {
                        position++;
                    }
                }
            } else if (this.parent.node.getChildCount() == 0) {
                this.parent.node.addChildAt(this.node, this.parent.node.getChildCount());
            }
        }
    }

    protected boolean needNode() {
        return true;
    }

    /**
     * The node is attached to the parent's node as soon as it is created.
     */
    protected void initYogaNode() {
        this.node = ViewFactory.createNode();
        attachNode();
    }

    /**
     * Returns the node to the factory; node is null afterwards, so layout and render need a new
     * initYogaNode first.
     */
    protected void cleanYogaNode() {
        ViewFactory.recycleNode(this.node);
        this.node = null;
    }

    /**
     * Copies viewParams onto the Yoga node; a negative width or height means unset, -1 means an
     * unset position edge, and min, max and flex values apply only when positive.
     */
    void applyStyleForNode() {
        if (needNode()) {
            if (this.node == null) {
                initYogaNode();
            }
            if (this.viewParams.flexWrap != null) {
                this.node.setWrap(this.viewParams.flexWrap);
            }
            this.node.setFlexDirection(this.viewParams.flexDirection);
            if (this instanceof ScrollViewResolver) {
                this.node.setOverflow(YogaOverflow.SCROLL);
            }
            if (this.viewParams.justifyContent != null) {
                this.node.setJustifyContent(this.viewParams.justifyContent);
            }
            if (this.viewParams.alignItems != null) {
                this.node.setAlignItems(this.viewParams.alignItems);
            }
            if (this.viewParams.alignContent != null) {
                this.node.setAlignContent(this.viewParams.alignContent);
            }
            // A style size wins; otherwise a positive forced size from setNodeWidth or
            // setNodeHeight is used.
            if (this.viewParams.width >= 0) {
                this.node.setWidth((float) this.viewParams.width);
            } else if (this.nodeWidth > 0.0f) {
                this.node.setWidth(this.nodeWidth);
            }
            if (this.viewParams.height >= 0) {
                this.node.setHeight((float) this.viewParams.height);
            } else if (this.nodeHeight > 0.0f) {
                this.node.setHeight(this.nodeHeight);
            }
            if (this.viewParams.alignSelf != null) {
                this.node.setAlignSelf(this.viewParams.alignSelf);
            }
            if (this.viewParams.minWidth > 0) {
                this.node.setMinWidth((float) this.viewParams.minWidth);
            }
            if (this.viewParams.minHeight > 0) {
                this.node.setMinHeight((float) this.viewParams.minHeight);
            }
            if (this.viewParams.maxWidth > 0) {
                this.node.setMaxWidth((float) this.viewParams.maxWidth);
            }
            if (this.viewParams.maxHeight > 0) {
                this.node.setMaxHeight((float) this.viewParams.maxHeight);
            }
            if (this.viewParams.flex > 0.0f) {
                this.node.setFlex(this.viewParams.flex);
            }
            if (this.viewParams.flexGrow > 0.0f) {
                this.node.setFlexGrow(this.viewParams.flexGrow);
            }
            if (this.viewParams.flexShrink > 0.0f) {
                this.node.setFlexShrink(this.viewParams.flexShrink);
            }
            this.node.setMargin(YogaEdge.LEFT, (float) this.viewParams.marginLeft);
            this.node.setMargin(YogaEdge.TOP, (float) this.viewParams.marginTop);
            this.node.setMargin(YogaEdge.RIGHT, (float) this.viewParams.marginRight);
            this.node.setMargin(YogaEdge.BOTTOM, (float) this.viewParams.marginBottom);
            if (this.viewParams.position != null) {
                this.node.setPositionType(this.viewParams.position);
            }
            if (this.viewParams.left != -1) {
                this.node.setPosition(YogaEdge.LEFT, (float) this.viewParams.left);
            }
            if (this.viewParams.top != -1) {
                this.node.setPosition(YogaEdge.TOP, (float) this.viewParams.top);
            }
            if (this.viewParams.right != -1) {
                this.node.setPosition(YogaEdge.RIGHT, (float) this.viewParams.right);
            }
            if (this.viewParams.bottom != -1) {
                this.node.setPosition(YogaEdge.BOTTOM, (float) this.viewParams.bottom);
            }
            // List resolvers get no Yoga padding; applyStyleForView applies their padding on the
            // view instead.
            if (!isList()) {
                this.node.setPadding(YogaEdge.LEFT, (float) this.viewParams.paddingLeft);
                this.node.setPadding(YogaEdge.TOP, (float) this.viewParams.paddingTop);
                this.node.setPadding(YogaEdge.RIGHT, (float) this.viewParams.paddingRight);
                this.node.setPadding(YogaEdge.BOTTOM, (float) this.viewParams.paddingBottom);
            }
        }
    }

    /**
     * Setting a style also re-derives nine-patch padding, which may add padding entries to the
     * given map.
     */
    public void setStyle(HashMap<String, Object> style) {
        this.cachedStyle = style;
        handleNinePatchPadding();
    }

    /**
     * Returns 0 when no width is set; a set value must be an integer string.
     */
    public int getStyleWidth() {
        String width;
        if (this.cachedStyle == null || (width = (String) this.cachedStyle.get("width")) == null) {
            return 0;
        }
        return Integer.parseInt(width);
    }

    public int getStyleHeight() {
        String height;
        if (this.cachedStyle == null || (height = (String) this.cachedStyle.get("height")) == null) {
            return 0;
        }
        return Integer.parseInt(height);
    }

    /**
     * Requires a node; use after layout.
     */
    public int getLayoutWidth() {
        return (int) this.node.getLayoutWidth();
    }

    public int getLayoutX() {
        if (this.node != null) {
            return (int) this.node.getLayoutX();
        }
        return 0;
    }

    public NodeStyle getViewParams() {
        return this.viewParams;
    }

    public int getLayoutY() {
        if (this.node != null) {
            return (int) this.node.getLayoutY();
        }
        return 0;
    }

    public int getLayoutHeight() {
        return (int) this.node.getLayoutHeight();
    }

    /**
     * Compares with the first ancestor whose static style has a background colour: parent "#fff"
     * and child "#fff" gives true, and farther ancestors are never checked.
     */
    private boolean hasSameBackgroundWithParent() {
        if (this.cachedStyle == null) {
            return false;
        }
        String background = (String) this.cachedStyle.get("background-color");
        if (background != null) {
            BaseViewResolver p = this.parent;
            while (p != null) {
                if (p.cachedStyle != null) {
                    String parentBg = (String) p.cachedStyle.get("background-color");
                    if (parentBg != null) {
                        return parentBg.equals(background);
                    }
                }
                p = p.parent;
            }
        }
        return false;
    }

    /**
     * Sizes the background and overlay to the computed frame and applies opacity to all three
     * slots.
     */
    protected void applyStyleForDrawable() {
        int width = (int) this.node.getLayoutWidth();
        int height = (int) this.node.getLayoutHeight();
        this.drawables[0] = DrawableFactory.wrap(this.drawables[0], this.viewParams);
        if (this.drawables[0] != null) {
            this.drawables[0].setBounds(0, 0, width, height);
        }
        // A foregroundColor of 1 means no overlay here; with a border radius the overlay is a
        // GradientDrawable so its corners can be rounded.
        if (this.viewParams.foregroundColor != 1) {
            if (this.drawables[2] == null) {
                if (this.viewParams.borderRadius > 0) {
                    this.drawables[2] = new GradientDrawable();
                    ((GradientDrawable) this.drawables[2]).setColor(this.viewParams.foregroundColor);
                } else {
                    this.drawables[2] = new ColorDrawable(this.viewParams.foregroundColor);
                }
            }
            if (this.viewParams.borderRadius > 0) {
                ((GradientDrawable) this.drawables[2]).setCornerRadius((float) this.viewParams.borderRadius);
            }
            this.drawables[2].setBounds(0, 0, width, height);
        }
        // Opacity from 0 to 1 is scaled to alpha 0 to 255, so 0.5 gives 127.
        int alpha = (int) (this.viewParams.opacity * 255.0f);
        if (this.drawables[0] != null) {
            this.drawables[0].setAlpha(alpha);
        }
        if (this.drawables[1] != null) {
            this.drawables[1].setAlpha(alpha);
        }
        if (this.drawables[2] != null) {
            this.drawables[2].setAlpha(alpha);
        }
    }

    /**
     * Builds or updates layout params from Yoga's frame, then applies padding, margins,
     * background, opacity, visibility and enabled state to the view.
     */
    protected void applyStyleForView() {
        boolean applyParams;
        if (this.view != null) {
            ViewGroup.LayoutParams params = this.view.getLayoutParams();
            boolean needsResetParams = false;
            if (params == null) {
                needsResetParams = true;
                // Cells and headers need the params type of their list container: RecyclerView
                // params inside a grid, AbsListView params otherwise.
                if (isCellChild() || (this instanceof HeaderResolver)) {
                    if (isGridChild()) {
                        params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            if (this.viewParams == null) {
                setupViewParams();
            }
            params.width = (int) this.node.getLayoutWidth();
            params.height = (int) this.node.getLayoutHeight();
            // A zero layout size falls back to the style size; a zero height with flex 1 becomes
            // MATCH_PARENT so the view fills its container.
            if (params.width == 0 && this.viewParams.width >= 0) {
                params.width = this.viewParams.width;
            }
            if (params.height == 0) {
                if (this.viewParams.height >= 0) {
                    params.height = this.viewParams.height;
                }
                if (params.height == 0 && this.viewParams.flex == 1.0f) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            boolean sizeChanged = (params.width == this.view.getMeasuredWidth() && params.height == this.view.getMeasuredHeight()) ? false : true;
            if (sizeChanged) {
                needsResetParams = true;
            }
            // Children of a scroll view are measured right away at the exact new size when it
            // changed.
            if (isScrollChild() && sizeChanged) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
                this.view.measure(widthSpec, heightSpec);
            }
            // Lists with no usable size fill their parent in that dimension.
            if (isList()) {
                if (params.width == 0 || YogaConstants.isUndefined((float) params.width)) {
                    needsResetParams = true;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (params.height == 0 || YogaConstants.isUndefined((float) params.height)) {
                    needsResetParams = true;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // A template root with zero height fills its parent, and its params are always
            // applied.
            if (!this.isRootView || params.height != 0) {
                applyParams = needsResetParams;
            } else {
                applyParams = true;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Containers other than lists get padding through Yoga child positions, so only leaves
            // and lists set view padding.
            if (!(this instanceof ViewGroupResolver) || isList()) {
                this.view.setPadding(this.viewParams.paddingLeft, this.viewParams.paddingTop, this.viewParams.paddingRight, this.viewParams.paddingBottom);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins((int) this.node.getMargin(YogaEdge.LEFT).value, (int) this.node.getMargin(YogaEdge.TOP).value, (int) this.node.getMargin(YogaEdge.RIGHT).value, (int) this.node.getMargin(YogaEdge.BOTTOM).value);
            }
            if (applyParams) {
                this.view.setLayoutParams(params);
            }
            Drawable background = this.view.getBackground();
            // The background is rebuilt from style on top of the current background; the legacy
            // setter is used when AssetLoader asks for it.
            Drawable bg = DrawableFactory.wrap(background, this.viewParams);
            if (AssetLoader.useLegacyBackground()) {
                this.view.setBackgroundDrawable(bg);
            } else {
                this.view.setBackground(bg);
            }
            if (this.viewParams.autoFocus && this.viewParams.enabled) {
                this.view.requestFocus();
            }
            this.view.setAlpha(this.viewParams.opacity);
            // Style visibility is applied last and can override the visibility set by showNode.
            this.view.setVisibility(!this.viewParams.visible ? View.GONE : View.VISIBLE);
            this.view.setEnabled(this.viewParams.enabled);
        }
    }

    boolean isList() {
        return (this instanceof ListViewResolver) || (this instanceof RecycleViewResolver);
    }

    /**
     * Calls View's removePerformClickCallback through reflection; if the method is not found
     * nothing happens, and invocation errors are logged.
     */
    void removePerformClickCallback() {
        if (this.view != null) {
            Method method = MethodLookup.findMethod("removePerformClickCallback", View.class);
            if (method != null) {
                try {
                    method.invoke(this.view);
                } catch (IllegalAccessException e) {
                    ErrorLogger.log("LayoutManager", "failed to removePerformClick" + e.getMessage());
                } catch (InvocationTargetException e2) {
                    ErrorLogger.log("LayoutManager", "failed to removePerformClick" + e2.getMessage());
                }
            }
        }
    }

    public abstract Drawable onCreateDrawable();

    public abstract View onCreateView();

    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
    }

    protected void onVisibilityChanged(boolean shown, int level) {
    }

    /**
     * Appends a text description of this resolver and, for containers, of every child in order.
     */
    public void dump(StringBuilder stringBuilder) {
        buildInfo(stringBuilder);
        if (this instanceof ViewGroupResolver) {
            Iterator<BaseViewResolver> it = ((ViewGroupResolver) this).children.iterator();
            stringBuilder.append("--- children start ---\n");
            while (it.hasNext()) {
                it.next().dump(stringBuilder);
            }
            stringBuilder.append("--- children end ---\n");
        }
    }

    private void buildInfo(StringBuilder stringBuilder) {
        stringBuilder.append("--- info start ---\n");
        stringBuilder.append("type: " + getClass().getSimpleName() + "\n");
        stringBuilder.append("view: " + this.view + "   drawable:" + this.drawables + " \n");
        stringBuilder.append("isShown: " + this.isShown + "\n");
        if (this.node != null) {
            stringBuilder.append("x:" + this.node.getLayoutX() + " y:" + this.node.getLayoutY() + " width:" + this.node.getLayoutWidth() + " height:" + this.node.getLayoutHeight());
        } else {
            stringBuilder.append("node is empty");
        }
        stringBuilder.append("\n");
        stringBuilder.append("attached:" + this.attached + "   attachedView:" + this.attachedParent + "\n");
        stringBuilder.append("--- info end ---\n");
    }

    /**
     * Subclasses return true to be rendered as drawables inside a FlatViewGroup instead of as
     * separate views.
     */
    protected boolean canbeDrawable() {
        return false;
    }

    protected void onDataReady(BaseViewResolver copy) {
    }

    public boolean hasCacheView() {
        return false;
    }

    protected void pause() {
    }

    protected void resume(boolean isCacheView) {
    }

    protected void applyAttrForDrawable(HashMap attr) {
    }

    protected void applyAttrForView(HashMap attr) {
    }

    protected void interceptData() {
    }

    protected void layoutExtra() {
    }

    /**
     * Only a top-level root keeps an error; the view is created on first use and gets a left
     * button only when a listener is given.
     */
    public void setError(com.taobao.uikit.extend.component.error.Error error2, String btnTitle, View.OnClickListener listener) {
        if (this.isRootView && this.parent == null) {
            if (this.errorView == null) {
                this.errorView = ErrorViewFactory.create(this.context);
            }
            this.error = error2;
            this.errorView.setError(error2);
            if (listener != null) {
                this.errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, btnTitle, listener);
            }
        }
    }

    public void setError(MtopResponse response, String btnTitle, View.OnClickListener listener) {
        setError(ErrorResponseMapper.toError(response), btnTitle, listener);
    }

    /**
     * A different empty view that is currently attached is removed from this root's view before
     * the new one is stored.
     */
    public void setEmptyView(View newEmptyView) {
        if (this.isRootView && this.parent == null) {
            if (!(this.emptyView == newEmptyView || this.emptyView == null || this.emptyView.getParent() == null)) {
                if (this.view instanceof ListView) {
                    ((ListView) this.view).removeFooterView(this.emptyView);
                } else {
                    ((ViewGroup) this.view).removeView(this.emptyView);
                }
            }
            this.emptyView = newEmptyView;
        }
    }

    /**
     * ListView gets the error view as a non-selectable footer, a FlatViewGroup as a floating view,
     * and any other container as a plain child.
     */
    private void showErrorView() {
        if (this.errorView != null && this.errorView.getParent() == null) {
            if (this.view instanceof ListView) {
                ((ListView) this.view).addFooterView(this.errorView, null, false);
            } else if (this.view instanceof FlatViewGroup) {
                ((FlatViewGroup) this.view).addFloatView(this.errorView, true);
            } else {
                ((ViewGroup) this.view).addView(this.errorView);
            }
        }
    }

    /**
     * For a FlatViewGroup that already has children, an extra argument of 1 is passed when the
     * empty view is added.
     */
    private void showEmptyView() {
        if (this.emptyView != null && this.emptyView.getParent() == null) {
            if (this.view instanceof ListView) {
                ((ListView) this.view).addFooterView(this.emptyView, null, false);
            } else if (this.view instanceof FlatViewGroup) {
                if (((FlatViewGroup) this.view).getChildCount() > 0) {
                    ((FlatViewGroup) this.view).addFloatView(this.emptyView, false, 1);
                } else {
                    ((FlatViewGroup) this.view).addFloatView(this.emptyView, false);
                }
            } else {
                ((ViewGroup) this.view).addView(this.emptyView);
            }
        }
    }

    /**
     * Clearing the error means the next empty bind shows the empty view instead of the error view.
     */
    public void hideErrorOrEmptyView() {
        this.error = null;
        if (this.errorView != null && this.errorView.getParent() != null) {
            if (this.view instanceof ListView) {
                ((ListView) this.view).removeFooterView(this.errorView);
            } else {
                ((ViewGroup) this.view).removeView(this.errorView);
            }
        }
        if (this.emptyView != null && this.emptyView.getParent() != null) {
            if (this.view instanceof ListView) {
                ((ListView) this.view).removeFooterView(this.emptyView);
            } else {
                ((ViewGroup) this.view).removeView(this.emptyView);
            }
        }
    }
}
