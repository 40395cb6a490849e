/*
 * Controls a tab page whose layout comes from a server config and whose list data arrives in
 * pages. loadData and the refresh and load-more handlers all go through requestData, which sends
 * the current pagination and option with the request. A successful response applies its config
 * once, then either starts loading the template or, if a layout exists, has renderData append the
 * page and rebind. A response can arrive before the layout, so layoutPending, pendingSuccess and
 * lastResponse hold the result until the listener in loadLayout replays it, falling back to cached
 * data or a list error. Failures go to showListError once a layout exists, and to a full error
 * view before that.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.container.MtopContainerResponse;
import com.taobao.android.layoutmanager.container.PageCache;
import com.taobao.android.layoutmanager.container.XBusiness;
import com.taobao.android.layoutmanager.util.ErrorResponseMapper;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandler;
import com.taobao.tao.flexbox.layoutmanager.binding.TemplateParser;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ListViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.RecycleViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TabbarHostResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ViewGroupResolver;
import com.taobao.tao.flexbox.layoutmanager.template.TemplateLoader;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.util.MethodLookup;
import com.taobao.tao.flexbox.layoutmanager.util.ToastUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * tab页面的控制器: 请求数据, 加载模板并渲染列表
 */
public class TabbarPageController extends TabbarPageBase {

    /**
     * Middle part of the PageCache key nodeId:pageKey:data.
     */
    public String pageKey;
    public String pageName;
    public String title;
    public JSONArray menu;
    /**
     * Last config passed to applyConfig. It is also handed to LayoutManager.load and read for spm,
     * account_id, trackinfo and the tabName that gives the home tab its special paging.
     */
    public JSONObject pageInfo;

    // 布局加载完成前已收到请求结果
    public boolean layoutPending = false;

    /**
     * Value of the tab URI parameter, written into each applied config under the key tab.
     */
    private String selectedTab;
    /**
     * Comes from the nodeId URI parameter or, failing that, from header.id of a successful
     * response. It is the prefix of the cache key.
     */
    private String nodeId;

    /**
     * Taken from the last rendered response and sent back with the next request; a refresh clears
     * pagination so the list restarts.
     */
    private JSONObject pagination;
    private JSONObject option;

    private PullToRefreshFeature pullToRefreshFeature;
    private DragToRefreshFeature dragToRefreshFeature;
    private ListViewResolver listResolver;
    private RecycleViewResolver recycleResolver;

    private boolean hasMore;
    /**
     * Records whether the result held in lastResponse for the pending layout was a success, to be
     * rendered, or an error, to be shown on the list.
     */
    private boolean pendingSuccess = false;
    /**
     * Set when loadTemplate starts and never reset, so a second success that arrives before the
     * layout does not start another template load.
     */
    private boolean templateLoading = false;
    /**
     * True while a request is in flight. Only onPullUpToRefresh checks it, to drop a load-more
     * while busy.
     */
    private boolean requesting = false;
    /**
     * Set from the config's cacheData flag. It enables writing the first page to PageCache and
     * reading it back when the layout loads.
     */
    private boolean cacheData = false;
    /**
     * Limits applyConfig to the first response that carries a config.
     */
    private boolean configApplied = false;

    private MtopResponse lastResponse;

    /**
     * List items accumulated across pages; null means the next response starts a new list.
     */
    private JSONArray listData;

    public TabbarPageController(Context context, Uri uri, HashMap clickData, PageEventListener callback) {
        super(context, uri, clickData, callback);
    }

    public void setPageInfo(JSONObject pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void loadData() {
        // A first load sends loadType 0, a refresh sends 1 and a load-more sends 2.
        setLoadType(0);
        requestData(null);
    }

    public String getSpm() {
        return pageInfo != null ? pageInfo.getString("spm") : null;
    }

    public String getAccountId() {
        return pageInfo != null ? pageInfo.getString("account_id") : null;
    }

    public JSONObject getTrackInfo() {
        return pageInfo != null ? pageInfo.getJSONObject("trackinfo") : null;
    }

    public boolean hasTabbarHost() {
        return rootResolver != null && rootResolver.findViewResolverByType(TabbarHostResolver.class) != null;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    protected void applyParam(String key, String value) {
        // Only the tab and nodeId parameters are kept here.
        if (key.equals("tab")) {
            selectedTab = value;
        } else if (key.equals("nodeId")) {
            nodeId = value;
        }
    }

    /**
     * 从服务器请求数据, 加载缓存的模板或者展示请求错误界面
     */
    private void requestData(final Map addition) {
        requesting = true;
        // The nested params map is edited in place, so pagination and option stay in requestParams
        // until the next call replaces or removes them. A null pagination removes the key so that
        // the request asks for the first page.
        HashMap dataParams = (HashMap) requestParams.get("params");
        if (pagination != null) {
            dataParams.put("pagination", pagination);
        } else {
            dataParams.remove("pagination");
        }
        if (option != null) {
            // Option is sent as a JSON string and pagination as an object; both then end up inside
            // the serialized params string.
            dataParams.put("option", option.toJSONString());
        } else {
            dataParams.remove("option");
        }
        // Extra entries are merged last, so they can overwrite pagination or option, and they stay
        // in the shared params map for later calls.
        if (addition != null) {
            dataParams.putAll(addition);
        }
        // The shallow copy gets the serialized params, leaving the map form in requestParams for
        // the next call.
        HashMap params = new HashMap(requestParams);
        params.put("params", JSON.toJSONString(dataParams));
        params.put("bizVersion", getBizVersion());
        XBusiness.call(params, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                requesting = false;
                // Before the layout exists, the error is kept for the layout listener and also
                // shown as a full error view.
                if (rootResolver == null) {
                    layoutPending = true;
                    pendingSuccess = false;
                    lastResponse = mtopResponse;
                    showErrorView(mtopResponse);
                } else {
                    // 布局已加载, 在列表上处理错误
                    showListError(mtopResponse);
                }

            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                requesting = false;
                String result = new String(mtopResponse.getBytedata());
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                JSONObject config = data.getJSONObject("config");
                // With no nodeId from the URI, a response with header.id supplies it. A
                // JSONException from the lookup leaves nodeId null for a later response to fill.
                if (nodeId == null) {
                    try {
                        nodeId = (String) TemplateParser.getByPath(data, "header.id");
                    } catch (JSONException ex) {
                        // ignore
                    }
                }
                // Only the first config is applied, so later pages or refreshes cannot change
                // layoutUrl, title or menu.
                if (config != null && !configApplied) {
                    configApplied = true;
                    applyConfig(config, false);
                }
                // A response that arrives before the layout is kept in lastResponse and parsed
                // again when the layout loads.
                if (rootResolver == null) {
                    layoutPending = true;
                    pendingSuccess = true;
                    lastResponse = mtopResponse;
                    if (!templateLoading) {
                        loadTemplate();
                    }
                } else {
                    renderData(data);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                requesting = false;
                if (rootResolver == null) {
                    layoutPending = true;
                    pendingSuccess = false;
                    lastResponse = mtopResponse;
                    showErrorView(mtopResponse);
                } else {
                    // 布局已加载, 在列表上处理错误
                    showListError(mtopResponse);
                }
            }
        }, MtopContainerResponse.class, false, true);
    }

    /**
     * 列表已有数据时只提示错误, 否则展示错误页
     */
    private void showListError(MtopResponse mtopResponse) {
        boolean hasData = false;
        // Any running refresh indicator is stopped first, whatever else happens.
        finishRefresh();
        JSONObject data = null;
        if (listResolver != null) {
            data = listResolver.getData();
        } else if (recycleResolver != null) {
            data = recycleResolver.getData();
        }
        if (data != null) {
            // A missing or empty list counts as no data, so a response with {"list":[]} leads to
            // the error state.
            JSONArray array = data.getJSONArray("list");
            hasData = !(array == null || array.isEmpty());
        }
        if (hasData) {
            ToastUtils.showToast(context, mtopResponse.getRetMsg());
        }
        // tabbar 没有数据时也显示错误页
        if (!hasData && rootResolver instanceof TabbarHostResolver) {
            // For a tab host root, non-empty root data keeps the error off the page even without
            // list items, and no toast is shown in that case.
            hasData = rootResolver.getData() != null && !rootResolver.getData().isEmpty();
        }
        if (!hasData) {
            rootResolver.setError(mtopResponse, "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reuses the current pagination and option, so it does not force a fresh
                    // first page.
                    requestData(null);
                }
            });
            rootResolver.bindData(null);
        }
    }

    private void renderData(JSONObject data) {
        // pageData keeps the first response object, even after a refresh. Later pages only replace
        // its list with the accumulated one and its pagination with the newest.
        if (this.pageData == null) {
            this.pageData = data;
        }
        JSONArray pageArray = data.getJSONArray("list");
        // With a list resolver, pages are appended: two responses of 10 items give a 20-item list
        // bound as pageData.list. Only the first page after a reset is cached.
        if (listResolver != null || recycleResolver != null) {
            if (listData == null) {
                listData = pageArray;
                if (cacheData) {
                    PageCache.putCache(nodeId + ":" + pageKey + ":data", data.toJSONString());
                }
            } else {
                listData.addAll(pageArray);
            }
            this.pageData.put("list", listData);
        } else if (cacheData) {
            PageCache.putCache(nodeId + ":" + pageKey + ":data", this.pageData.toJSONString());
        }
        this.pagination = data.getJSONObject("pagination");
        this.option = data.getJSONObject("option");
        // hasMore defaults to false, so a response without pagination ends paging.
        this.hasMore = false;
        if (this.pagination != null) {
            this.hasMore = this.pagination.getBooleanValue("hasMore");
            this.pageData.put("pagination", this.pagination);
        }
        // Refresh indicators are stopped and the load-more state is set before binding. Padding is
        // computed after binding, from the heights the sibling views have at that point.
        finishRefresh();
        updateLoadMoreState();
        rootResolver.setNodeHeight(nodeHeight);
        rootResolver.bindData(this.pageData);
        updateListPadding();
        if (callback != null) {
            callback.onDataUpdated(this.pageData);
        }
    }

    /**
     * 刷新数据完成, 下拉刷新停止滚动
     */
    private void finishRefresh() {
        // Only one refresh feature is driven, and the ListView's pull feature takes precedence
        // over the RecyclerView's drag feature.
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.onPullRefreshComplete();
        } else if (dragToRefreshFeature != null) {
            dragToRefreshFeature.onDragRefreshComplete();
        }
    }

    /**
     * 更新加载更多状态, 可以重新加载数据
     */
    private void updateLoadMoreState() {
        // Load-more is marked finished when hasMore is false. The home tab instead keeps it open
        // and stops it from starting on its own, so reaching the end can switch tabs in
        // onPullUpToRefresh.
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.setUpRefreshFinish(!hasMore);
        } else if (dragToRefreshFeature != null) {
            if (pageInfo != null && "home".equals(pageInfo.getString("tabName"))) {
                dragToRefreshFeature.setNegativeRefreshFinish(false);
                dragToRefreshFeature.setNegativeDragAuto(false);
                adjustHeadPadding();
            } else {
                dragToRefreshFeature.setNegativeRefreshFinish(!hasMore);
            }
        }
    }

    /**
     * Reaches the drag feature's header through private fields by reflection and gives its first
     * child 22dp top and 30dp bottom padding, which is 66px and 90px at density 3. Any exception,
     * such as a field that is missing, is swallowed.
     */
    private void adjustHeadPadding() {
        try {
            Object refreshController = MethodLookup.getField("mRefreshController", dragToRefreshFeature);
            Object footerViewManager = MethodLookup.getField("mFooterViewManager", refreshController);
            ViewGroup headView = (ViewGroup) MethodLookup.getField("mHeadView", footerViewManager);
            View child = headView.getChildAt(0);
            child.setPadding(0, DensityUtils.dpToPx(context, 22), 0, DensityUtils.dpToPx(context, 30));
        } catch (Exception ex) {
            // nothing
        }
    }

    @EventHandler(event = "onRefresh")
    public void onPullDownToRefresh(ViewResolver sender) {
        // Dropping pagination and the accumulated list makes the response rebuild the list from
        // the first page.
        this.pagination = null;
        this.listData = null;
        setLoadType(1);
        requestData(null);
    }

    private void setLoadType(int type) {
        // option is created on demand, so loadType is sent even before any response supplies an
        // option. A response's option replaces this object, and the next call writes into that
        // one.
        if (option == null) {
            option = new JSONObject();
        }
        option.put("loadType", type);
    }

    @EventHandler(event = "onLoadMore")
    public void onPullUpToRefresh(final ViewResolver sender) {
        // On the home tab with no more pages, load-more sends a tab event with the value next to
        // the root and ends the drag indicator instead of requesting data.
        if (pageInfo != null && "home".equals(pageInfo.getString("tabName"))
                && !hasMore) {
            rootResolver.handleEvent(rootResolver, "tab", "next");
            if (dragToRefreshFeature != null) {
                dragToRefreshFeature.onDragRefreshComplete();
            }
            return;
        }
        // A load-more is dropped while any request is in flight; refresh does not check this flag.
        if (requesting) {
            return;
        }
        setLoadType(2);
        requestData(null);
    }

    /**
     * 应用页面配置
     */
    private void applyConfig(JSONObject config, boolean tabbarChanged) {
        if (selectedTab != null) {
            config.put("tab", selectedTab);
        }
        setPageInfo(config);
        if (config == null) {
            if (callback != null) {
                callback.onConfigUpdated(tabbarChanged);
            }
            return;
        }
        // The page name gets a Page_ prefix, so pageName shop becomes Page_shop.
        this.pageName = "Page_" + config.getString("pageName");
        this.title = config.getString("title");
        this.layoutUrl = config.getString("layout");
        this.menu = config.getJSONArray("menu");
        Boolean animation = config.getBoolean("animation");
        if (animation != null) {
            this.animation = animation;
        }
        // A missing animation or cacheData key keeps the current value rather than resetting it.
        Boolean keepState = config.getBoolean("cacheData");
        if (keepState != null) {
            this.cacheData = keepState;
        }
        if (callback != null) {
            callback.onConfigUpdated(tabbarChanged);
        }
    }

    /**
     * 更新ListView Footer Padding
     */
    private void updateListPadding() {
        // The bottom padding is the total height of the visible siblings after the list in its
        // parent; for example, a hidden bar followed by a shown 100px bar gives 100px. Clipping to
        // padding is turned off whenever that height is nonzero.
        if (listResolver != null || recycleResolver != null) {
            BaseViewResolver listView = listResolver != null ? listResolver : recycleResolver;
            ViewGroupResolver viewGroupResolver = (ViewGroupResolver) listView.getParent();
            View listReal = listView.getView();
            if (viewGroupResolver != null) {
                int size = viewGroupResolver.getChildren().size();
                int footerHeight = 0;
                if (size > 1) {
                    // Siblings before the list are skipped; only those after its index count.
                    int couter = viewGroupResolver.getChildren().indexOf(listView) + 1;
                    for (int i = couter; i < size; i++) {
                        BaseViewResolver resolver = viewGroupResolver.getChildren().get(i);
                        if (resolver.isShown()) {
                            footerHeight += resolver.getLayoutHeight();
                        }
                    }
                }
                int paddingLeft = 0;
                int paddingTop = 0;
                int paddingRight = 0;
                // Left, top and right padding come from the list's own view params, or 0 without
                // them, so only the bottom padding is replaced.
                if (listView.getViewParams() != null) {
                    paddingLeft = listView.getViewParams().paddingLeft;
                    paddingRight = listView.getViewParams().paddingRight;
                    paddingTop = listView.getViewParams().paddingTop;
                }
                listReal.setPadding(paddingLeft, paddingTop, paddingRight, footerHeight);
                if (listReal instanceof ListView) {
                    ((ListView) listReal).setClipToPadding(footerHeight != 0 ? false : true);
                } else if (listReal instanceof RecyclerView) {
                    ((RecyclerView) listReal).setClipToPadding(footerHeight != 0 ? false : true);
                }
            }
        }
    }

    /**
     * 加载模板(先查询预缓存, 否则交给模板加载器)
     */
    private void loadTemplate() {
        // templateLoading stays true after this point, whether loading succeeds or fails.
        templateLoading = true;
        String stream = ZipAppUtils.getStreamByUrl(layoutUrl);
        // A non-empty stream from the package-app cache is used at once; an empty stream from
        // TemplateLoader, or a failure there, shows the full error view unless the activity is
        // finishing.
        if (TextUtils.isEmpty(stream)) {
            TemplateLoader.getInstance().load(layoutUrl, new TemplateLoader.Callback() {
                @Override
                public void onLoaded(String stream) {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(stream)) {
                        loadLayout(stream, layoutUrl);
                    } else {
                        showErrorView((MtopResponse) null);
                    }
                }

                @Override
                public void onFailed() {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    showErrorView((MtopResponse) null);
                }
            });
        } else {
            loadLayout(stream, layoutUrl);
        }
    }

    /**
     * 创建布局管理器, 加载模板和渲染数据
     */
    private void loadLayout(String stream, String url) {
        LayoutManager layoutManager = createLayoutManager(stream, url);
        if (layoutManager == null) {
            return;
        }
        layoutManager.attach(this);
        // Only pageInfo is passed to load; data is bound later by renderData or from the cache.
        layoutManager.load(context, null, nodeHeight, pageInfo, new LayoutManager.LayoutListener() {
            @Override
            public void onLoaded(ViewResolver resolver) {
                rootResolver = (BaseViewResolver) resolver;
                if (rootResolver == null) {
                    return;
                }
                rootResolver.setTag(TabbarPageController.this);
                // The resolver with id list decides which refresh feature this controller drives.
                // A root without it has neither, and renderData then does not append pages.
                ViewResolver list = rootResolver.findViewResolverById("list");
                if (list instanceof ListViewResolver) {
                    listResolver = (ListViewResolver) list;
                    pullToRefreshFeature = listResolver.getPullToRefreshFeature();
                } else if (list instanceof RecycleViewResolver) {
                    recycleResolver = (RecycleViewResolver) list;
                    dragToRefreshFeature = recycleResolver.getPullToRefreshFeature();
                }
                if (callback != null) {
                    callback.onLayoutCompleted(rootResolver.getView());
                }
                // A result that arrived before the layout is replayed here. A success is parsed
                // again from lastResponse and rendered; an error shows cached data when cacheData
                // is on, and the list error otherwise.
                if (layoutPending) {
                    layoutPending = false;
                    if (pendingSuccess) {
                        JSONObject data = JSON.parseObject(new String(lastResponse.getBytedata())).getJSONObject("data");
                        renderData(data);
                    } else if (cacheData) {
                        // A cached object with no keys shows the list error for the saved
                        // response, while a missing cache entry leaves the page unbound.
                        String cacheJson = (String) PageCache.getCache(nodeId + ":" + pageKey + ":data");
                        if (cacheJson != null) {
                            JSONObject json = JSON.parseObject(cacheJson);
                            if (json != null && !json.isEmpty()) {
                                if (json != null) {
                                    pagination = json.getJSONObject("pagination");
                                    if (pagination != null) {
                                        hasMore = pagination.getBooleanValue("hasMore");
                                    }
                                }
                                updateLoadMoreState();
                                rootResolver.setNodeHeight(nodeHeight);
                                rootResolver.bindData(json);
                                updateListPadding();
                            } else {
                                // invalid cache data, show error
                                showListError(lastResponse);
                            }
                        }
                    } else {
                        showListError(lastResponse);
                    }
                } else if (cacheData) {
                    String json = (String) PageCache.getCache(nodeId + ":" + pageKey + ":data");
                    if (json != null) {
                        JSONObject data = JSON.parseObject(json);
                        if (data != null) {
                            pagination = data.getJSONObject("pagination");
                            if (pagination != null) {
                                hasMore = pagination.getBooleanValue("hasMore");
                            }
                        }
                        updateLoadMoreState();
                        rootResolver.setNodeHeight(nodeHeight);
                        rootResolver.bindData(data);
                        updateListPadding();
                    }
                }
            }
        });

    }

    private void showErrorView(MtopResponse response) {
        // Retry refetches data while layoutUrl is null, for example when the request failed before
        // any config arrived, and reloads only the template once a layout URL is known.
        final boolean retry = layoutUrl == null ? true : false;
        TBErrorView errorView = ErrorViewFactory.create(context);
        if (response != null) {
            errorView.setError(ErrorResponseMapper.toError(response));
            errorView.setTitle(response.getRetMsg());
        }
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retry) {
                    requestData(null);
                } else {
                    loadTemplate();
                }
            }
        });
        // The error view goes to listeners through onLayoutCompleted. rootResolver stays null, so
        // the next response is still treated as arriving before the layout.
        if (callback != null) {
            callback.onLayoutCompleted(errorView);
        }
    }
}
