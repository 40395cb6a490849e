/*
 * Loads a page's data through a remote call and binds it into a layout that is built from a layout
 * URL which the response's config supplies. The first successful response stores the config,
 * starts the layout, and is held as a pending update until the asynchronous layout completes.
 * Later responses go straight to handleSuccess, which appends list pages, tracks pagination and
 * refresh state, and can cache the result per node and page. Pull-down, load-more and retry
 * actions all reuse sendRequest, and the option and pagination state from the last response decide
 * what the next request asks for.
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
import com.taobao.android.layoutmanager.utils.Utils;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.ac.DownloaderManager;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandler;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ListViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.RecycleViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TabbarHostResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ViewGroupResolver;
import com.taobao.tao.flexbox.layoutmanager.util.ReflectUtil;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.util.ToastUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ContainerDelegate extends BaseContainerDelegate {
    /**
     * At most one of these two resolvers is set when a layout completes, depending on the type of
     * the view with id "list"; the matching refresh feature comes from the same resolver.
     */
    private ListViewResolver listViewResolver;
    private RecycleViewResolver recycleViewResolver;
    private PullToRefreshFeature pullToRefreshFeature;
    private DragToRefreshFeature dragToRefreshFeature;

    private String targetTab;
    public String title;
    public String pageId;
    public String pageName;
    public JSONArray menus;

    /**
     * Holds every list item loaded since the last pull-down refresh; later pages are appended to
     * it and it is written back into data under "list".
     */
    private JSONArray listData;
    private JSONObject pagination;
    private JSONObject optionData;

    private String nodeId;

    public JSONObject config;

    private boolean mHasMore;
    private boolean cacheData = false;

    /**
     * Set when a response arrives before rootViewResolver exists; isPendingSuccess and
     * pendingResponse tell the layout callback whether to bind that response or show its error.
     */
    public boolean hasPendingUpdate = false;
    private boolean isPendingSuccess = false;
    private MtopResponse pendingResponse;
    /**
     * Becomes true once setupLayout starts, so later successful responses that arrive before the
     * layout is ready do not start a second layout.
     */
    private boolean layoutRequest = false;
    /**
     * True while a call is in flight; load-more requests are dropped while it is set, but
     * pull-down refresh and retry are not.
     */
    private boolean mIsRequesting = false;

    /**
     * Only the config from the first successful response is applied; configs in later responses
     * are ignored.
     */
    private boolean configSaved = false;

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public ContainerDelegate(Context context, Uri uri, HashMap params, UpdateCallback callback) {
        super(context, uri, params, callback);
    }

    @Override
    public void onStartQuery() {
        // A loadType of 0 marks the initial load, 1 a pull-down refresh and 2 a load-more request.
        setOptionData(0);
        sendRequest(null);
    }

    public String getSpm() {
        if (config != null) {
            return config.getString("spm");
        } else {
            return null;
        }
    }

    public String getAccoutId() {
        if (config != null) {
            return config.getString("account_id");
        } else {
            return null;
        }
    }

    public JSONObject getTrackInfo() {
        if (config != null) {
            return config.getJSONObject("trackinfo");
        } else {
            return null;
        }
    }

    public boolean isTabLayout() {
        return rootViewResolver != null && rootViewResolver.findViewResolverByType(TabbarHostResolver.class) != null;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    protected void parseExtra(String key, String value) {
        if (key.equals("tab")) {
            targetTab = value;
        } else if (key.equals("nodeId")) {
            nodeId = value;
        }
    }

    /**
     * The params map stored in query is changed in place, so pagination and option values from one
     * call stay in it until a later call replaces or removes them. overrideParams is applied last,
     * so its keys win over both.
     */
    private void sendRequest(Map overrideParams) {
        mIsRequesting = true;
        HashMap params = (HashMap) query.get("params");

        if (pagination != null) {
            // The pagination object from the last response is sent back as is, while the option
            // object is sent as a JSON string.
            params.put("pagination", pagination);
        } else {
            params.remove("pagination");
        }

        if (optionData != null) {
            params.put("option", optionData.toJSONString());
        } else {
            params.remove("option");
        }
        if (overrideParams != null) {
            params.putAll(overrideParams);
        }

        // Only the copy sent to the call gets params serialized to a JSON string; query keeps the
        // map, so the next request can edit it again.
        HashMap queryParams = new HashMap(query);
        queryParams.put("params", JSON.toJSONString(params));
        queryParams.put("bizVersion", getBizVersion());

        XBusiness.call(queryParams, new IRemoteBaseListener() {
            // A system error gets the same handling as onError below: stored as pending with an
            // error view if no layout exists yet, otherwise shown through handleError.
            @Override
            public void onSystemError(int code, MtopResponse response, Object o) {
                mIsRequesting = false;
                if (rootViewResolver == null) {
                    hasPendingUpdate = true;
                    isPendingSuccess = false;
                    pendingResponse = response;
                    addErrorView(response);
                } else {
                    handleError(response);
                }
            }

            @Override
            public void onSuccess(int code, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                mIsRequesting = false;
                // The body is parsed from the raw response bytes and only its "data" object is
                // used, not the typed output object.
                JSONObject data = JSON.parseObject(new String(response.getBytedata())).getJSONObject("data");

                JSONObject config = data.getJSONObject("config");
                // A nodeId passed in through parseExtra takes priority; otherwise it comes from
                // header.id in the data, and a lookup failure leaves it null.
                if (nodeId == null) {
                    try {
                        nodeId = (String) DataBinding.getAttribute(data, "header.id");
                    } catch (JSONException e) {

                    }
                }
                // updateConfig runs before the layout setup below because it sets layoutUrl, which
                // setupLayout reads.
                if (config != null && !configSaved) {
                    configSaved = true;
                    updateConfig(config, false);
                }
                if (rootViewResolver == null) {
                    // layout not ready yet; keep the response until it is
                    hasPendingUpdate = true;
                    isPendingSuccess = true;
                    pendingResponse = response;
                    if (!layoutRequest) {
                        setupLayout();
                    }
                } else {
                    handleSuccess(data);
                }
            }

            @Override
            public void onError(int i, MtopResponse response, Object o) {
                mIsRequesting = false;
                if (rootViewResolver == null) {
                    hasPendingUpdate = true;
                    isPendingSuccess = false;
                    pendingResponse = response;
                    addErrorView(response);
                } else {
                    handleError(response);
                }
            }
        }, MtopContainerResponse.class, false, true);
    }

    private void handleError(MtopResponse response) {
        // The refresh spinner is stopped even when no retry view is shown.
        onPullRefreshComplete();
        boolean showRetry = false;
        JSONObject listData = null;

        if (listViewResolver != null) {
            listData = listViewResolver.getData();
        } else if (recycleViewResolver != null) {
            listData = recycleViewResolver.getData();
        }
        // If the list already shows items, a toast with the response message is shown and the
        // loaded items stay; the retry view is used only when no list exists or it is empty.
        if (listData != null) {
            JSONArray jsonArray = listData.getJSONArray("list");
            if (jsonArray == null || jsonArray.isEmpty()) {
                showRetry = true;
            } else {
                ToastUtils.showToast(context, response.getRetMsg());
            }
        } else {
            showRetry = true;
        }

        // For a tab host root, a retry view is shown only when the root has no data; for example,
        // an empty list under a tab host that already holds data gets neither the retry view nor
        // the toast.
        if (showRetry && rootViewResolver instanceof TabbarHostResolver) {
            showRetry = rootViewResolver.getData() == null || rootViewResolver.getData().isEmpty();
        }
        if (showRetry) {
            // Tapping the retry button repeats the request with the current pagination and option
            // state.
            rootViewResolver.setError(response, "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRequest(null);
                }
            });
            rootViewResolver.bindData(null);
        }
    }

    /**
     * this.data keeps the first response object for the life of the delegate; later responses only
     * update its list and pagination entries.
     */
    private void handleSuccess(JSONObject data) {
        if (this.data == null) {
            this.data = data;
        }
        JSONArray newList = data.getJSONArray("list");
        if (listViewResolver != null || recycleViewResolver != null) {
            // listData is null after a pull-down refresh or on the first load, so the new page
            // replaces the list; otherwise it is appended, e.g. 20 loaded plus 20 new gives 40
            // items bound.
            if (listData == null) {
                listData = newList;
                if (cacheData) {
                    // When a list exists, only the first page is cached, under the key
                    // nodeId:pageId:data, so a cached page shows one page of items.
                    PageCache.putCache(nodeId + ":" + pageId + ":data", data.toJSONString());
                }
            } else {
                listData.addAll(newList);
            }
            this.data.put("list", listData);
        } else {
            if (cacheData) {
                PageCache.putCache(nodeId + ":" + pageId + ":data", this.data.toJSONString());
            }
        }

        pagination = data.getJSONObject("pagination");
        // option from the response is reused by the next request, with setOptionData changing only
        // its loadType.
        optionData = data.getJSONObject("option");

        // A response without pagination has no more pages.
        mHasMore = false;
        if (pagination != null) {
            mHasMore = pagination.getBooleanValue("hasMore");
            this.data.put("pagination", pagination);
        }

        onPullRefreshComplete();
        updatePullRefreshFinish();
        // The node height is set before binding so the root lays out within the container height.
        rootViewResolver.setNodeHeight(containerHeight);
        rootViewResolver.bindData(this.data);
        setListClipPadding();

        if (callback != null) {
            callback.onDataUpdated(this.data);
        }
    }

    private void onPullRefreshComplete() {
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.onPullRefreshComplete();
        } else if (dragToRefreshFeature != null) {
            dragToRefreshFeature.onDragRefreshComplete();
        }
    }

    /**
     * Marks the refresh footer as finished when there are no more pages, so no more load-more
     * requests are triggered.
     */
    private void updatePullRefreshFinish() {
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.setUpRefreshFinish(!mHasMore);
        } else if (dragToRefreshFeature != null) {
            // On the "home" tab the footer is never marked finished and does not load on its own,
            // so a pull-up at the end can switch tabs in onPullUpToRefresh.
            if (config != null && "home".equals(config.getString("tabName"))) {
                dragToRefreshFeature.setNegativeRefreshFinish(false);
                dragToRefreshFeature.setNegativeDragAuto(false);
                setupNegativeDrageViewPadding();
            } else {
                dragToRefreshFeature.setNegativeRefreshFinish(!mHasMore);
            }
        }
    }

    // Reaches into the refresh feature's private views by reflection to pad the footer header view
    private void setupNegativeDrageViewPadding() {
        try {
            Object refreshController = ReflectUtil.getField("mRefreshController", dragToRefreshFeature);
            Object footerViewManager = ReflectUtil.getField("mFooterViewManager", refreshController);
            ViewGroup mHeadView = (ViewGroup) ReflectUtil.getField("mHeadView", footerViewManager);
            // Adds 22dp of top padding and 30dp of bottom padding to the first child of the
            // footer's head view; any failure in the reflective lookup is ignored and the padding
            // is left unchanged.
            mHeadView.getChildAt(0).setPadding(0, ResUtil.dpToPixel(context, 22), 0, ResUtil.dpToPixel(context, 30));
        } catch (Exception e) {
        }
    }

    @EventHandler(name = "onRefresh")
    public void onPullDownToRefresh(ViewResolver viewResolver) {
        // Clearing pagination and listData makes the next response replace the list from its first
        // page instead of appending to it.
        pagination = null;
        listData = null;
        setOptionData(1);
        sendRequest(null);
    }

    /**
     * Keeps any option fields the last response returned and only overwrites loadType.
     */
    private void setOptionData(int loadingType) {
        if (optionData == null) {
            optionData = new JSONObject();
        }
        optionData.put("loadType", loadingType);
    }

    @EventHandler(name = "onLoadMore")
    public void onPullUpToRefresh(ViewResolver viewResolver) {
        // On the "home" tab with no more pages, a pull-up sends a "tab" event with "next" to the
        // root resolver instead of requesting data, and stops the drag spinner.
        if (config != null && "home".equals(config.getString("tabName"))) {
            if (!mHasMore) {
                rootViewResolver.handleEvent(rootViewResolver, "tab", "next");
                if (dragToRefreshFeature != null) {
                    dragToRefreshFeature.onDragRefreshComplete();
                }
                return;
            }
        }
        if (mIsRequesting) {
            return;
        }
        setOptionData(2);
        sendRequest(null);
    }

    private void updateConfig(JSONObject config, boolean syncRequest) {
        // A tab given in the page extras overrides the "tab" value from the server config.
        if (targetTab != null) {
            config.put("tab", targetTab);
        }
        setConfig(config);
        if (config == null) {
            if (callback != null) {
                callback.onConfigUpdated(syncRequest);
            }
            return;
        }
        // A missing pageName yields "Page_null", since string concatenation turns null into
        // "null".
        pageName = "Page_" + config.getString("pageName");
        title = config.getString("title");
        layoutUrl = config.getString("layout");
        menus = config.getJSONArray("menu");
        // animation and cacheData change only when the config holds them, so absent keys keep the
        // current values.
        Boolean animation = config.getBoolean("animation");
        if (animation != null) {
            this.animation = animation.booleanValue();
        }
        Boolean cacheData = config.getBoolean("cacheData");
        if (cacheData != null) {
            this.cacheData = cacheData.booleanValue();
        }
        if (callback != null) {
            callback.onConfigUpdated(syncRequest);
        }
    }

    /**
     * Pads the list so visible siblings laid out after it do not cover its last items; padding
     * left, right and top come from the list's own view params.
     */
    private void setListClipPadding() {
        if (listViewResolver != null || recycleViewResolver != null) {
            BaseViewResolver listResolver = listViewResolver != null ? listViewResolver : recycleViewResolver;
            ViewGroupResolver parentResolver = (ViewGroupResolver) listResolver.getParent();
            View listView = listResolver.getView();
            if (parentResolver != null) {
                // bottom padding covers the visible siblings laid out after the list
                int paddingBottom = 0;
                int index = 0;
                BaseViewResolver childResolver = null;
                int childCount = parentResolver.getChildren().size();
                if (childCount > 1) {
                    // Only children after the list count; for example, with children list, bar
                    // (shown, 100) and tip (shown, 50), paddingBottom is 150, and a hidden bar
                    // gives 50.
                    index = parentResolver.getChildren().indexOf(listResolver) + 1;
                    for (int i = index; i < childCount; i++) {
                        childResolver = (BaseViewResolver) parentResolver.getChildren().get(i);
                        if (childResolver.isShown()) {
                            paddingBottom += childResolver.getLayoutHeight();
                        }
                    }
                }

                int paddingLeft = 0;
                int paddingRight = 0;
                int paddingTop = 0;
                if (listResolver.getViewParams() != null) {
                    paddingLeft = listResolver.getViewParams().paddingLeft;
                    paddingRight = listResolver.getViewParams().paddingRight;
                    paddingTop = listResolver.getViewParams().paddingTop;
                }
                listView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // With a bottom padding greater than zero, clipping to padding is turned off so
                // items can scroll under the bottom siblings.
                if (listView instanceof ListView) {
                    ((ListView) listView).setClipToPadding(paddingBottom == 0);
                } else if (listView instanceof RecyclerView) {
                    ((RecyclerView) listView).setClipToPadding(paddingBottom == 0);
                }
            }
        }
    }

    private void setupLayoutInternal(String layout, String layoutUrl) {
        LayoutManager layoutManager = getLayoutManager(layout, layoutUrl);
        if (layoutManager == null) {
            return;
        }
        // The delegate receives layout events, including the onRefresh and onLoadMore handlers
        // declared above.
        layoutManager.setEventHandler(ContainerDelegate.this);
        // The layout is built asynchronously at the container height with config as its data;
        // responses arriving before the callback are held as pending.
        layoutManager.asyncLayout(context, null, containerHeight, config, new LayoutManager.LayoutCallback() {
            @Override
            public void onLayoutComplete(ViewResolver resolver) {
                rootViewResolver = (BaseViewResolver) resolver;
                if (rootViewResolver == null) {
                    return;
                }
                rootViewResolver.setTag(ContainerDelegate.this);
                ViewResolver listResolver = rootViewResolver.findViewResolverById("list");
                if (listResolver instanceof ListViewResolver) {
                    listViewResolver = (ListViewResolver) listResolver;
                    pullToRefreshFeature = listViewResolver.getPullToRefreshFeature();
                } else if (listResolver instanceof RecycleViewResolver) {
                    recycleViewResolver = (RecycleViewResolver) listResolver;
                    dragToRefreshFeature = recycleViewResolver.getPullToRefreshFeature();
                }
                if (callback != null) {
                    // The callback receives the root view before any data is bound.
                    callback.onLayoutCompleted(rootViewResolver.getView());
                }
                if (hasPendingUpdate) {
                    hasPendingUpdate = false;
                    if (isPendingSuccess) {
                        // A pending success is parsed again from the stored bytes and bound as if
                        // it had just arrived.
                        JSONObject data = JSON.parseObject(new String(pendingResponse.getBytedata())).getJSONObject("data");
                        handleSuccess(data);
                    } else {
                        // A pending error first falls back to cached data for this node and page;
                        // only when no non-empty cache exists is the error shown with the retry
                        // view.
                        if (cacheData) {
                            String json = (String) PageCache.getCache(nodeId + ":" + pageId + ":data");
                            if (json != null) {
                                JSONObject cacheData = JSON.parseObject(json);
                                if (cacheData != null && !cacheData.isEmpty()) {
                                    if (cacheData != null) {
                                        pagination = cacheData.getJSONObject("pagination");
                                        if (pagination != null) {
                                            mHasMore = pagination.getBooleanValue("hasMore");
                                        }
                                    }
                                    updatePullRefreshFinish();
                                    rootViewResolver.setNodeHeight(containerHeight);
                                    rootViewResolver.bindData(cacheData);
                                    setListClipPadding();
                                } else {
                                    handleError(pendingResponse);
                                }
                            } else {
                                handleError(pendingResponse);
                            }
                        } else {
                            handleError(pendingResponse);
                        }
                    }
                } else {
                    // With no pending response, cached data, if enabled and present, is shown
                    // while the request is still running.
                    if (cacheData) {
                        String json = (String) PageCache.getCache(nodeId + ":" + pageId + ":data");
                        if (json != null) {
                            JSONObject cacheData = JSON.parseObject(json);
                            if (cacheData != null) {
                                pagination = cacheData.getJSONObject("pagination");
                                if (pagination != null) {
                                    mHasMore = pagination.getBooleanValue("hasMore");
                                }
                            }
                            updatePullRefreshFinish();
                            rootViewResolver.setNodeHeight(containerHeight);
                            rootViewResolver.bindData(cacheData);
                            setListClipPadding();
                        }
                    }
                }
            }
        });
    }

    private void setupLayout() {
        layoutRequest = true;
        // The URL is copied so the lookup and download use the value current when setup starts.
        final String layoutUrl = this.layoutUrl;
        // The layout is first read from locally stored packages; an empty result triggers a
        // download.
        final String layout = ZipAppUtils.getStreamByUrl(layoutUrl);
        if (TextUtils.isEmpty(layout)) {
            DownloaderManager.getInstance().download(layoutUrl, new DownloaderManager.DownloadListener() {
                @Override
                public void onFinish(String layout) {
                    // The context is assumed to be an Activity; download results are dropped once
                    // it is finishing.
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(layout)) {
                        ContainerDelegate.this.setupLayoutInternal(layout, ContainerDelegate.this.layoutUrl);
                    } else {
                        addErrorView(null);
                    }
                }

                @Override
                public void onFailed() {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    addErrorView(null);
                }
            });
        } else {
            setupLayoutInternal(layout, layoutUrl);
        }
    }

    private void addErrorView(MtopResponse response) {
        // A null layoutUrl means the config never arrived, so retry repeats the data request;
        // otherwise retry rebuilds the layout.
        boolean error = layoutUrl == null;
        TBErrorView errorView = ErrorViewFactory.create(context);
        if (response != null) {
            errorView.setError(Utils.getError(response));
            errorView.setTitle(response.getRetMsg());
        }
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (error) {
                    sendRequest(null);
                } else {
                    setupLayout();
                }
            }
        });
        if (callback != null) {
            // The error view is passed to the callback in place of the page's root view.
            callback.onLayoutCompleted(errorView);
        }
    }

}
