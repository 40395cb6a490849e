/*
 * Connects a TListView to the resolver tree. addChild chooses the child that serves as the row
 * template: the first shown cell, which may sit directly in a section or inside a cells group. It
 * also records headers and builds a pull-to-refresh feature when refresh or loading children
 * appear. onCreateView attaches the listeners and either a custom pull feature or the built-in
 * one, which it also creates from "onrefresh"/"onloading" callbacks on the list itself. Pull
 * gestures run the script callbacks, and scroll, recycle and data operations are forwarded to the
 * chosen cell resolver. A feature created by addChild after onCreateView is never added to the
 * view.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.ColorUtils2;
import com.taobao.tao.flexbox.layoutmanager.DeviceEnv;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

@Keep
public class ListViewResolver extends ViewGroupResolver implements AbsListView.OnScrollListener, AbsListView.RecyclerListener {
    /**
     * Built lazily by addChild or onCreateView; it stays null when there is no refresh or loading
     * child, no matching callback, or a custom feature is in use.
     */
    private PullToRefreshFeature pullToRefreshFeature;
    /**
     * When set before onCreateView it replaces the built-in feature entirely;
     * notifyPullRefreshComplete reaches it through reflection.
     */
    private AbsFeature<ListView> customPullToRefreshFeature;
    /**
     * Supplies the "onrefresh" callback for pullRefresh; when null the list's own callbacks are
     * used.
     */
    private BaseViewResolver refreshResolver;
    /**
     * Supplies the "onloading" callback for loadMore; when null the list's own callbacks are used.
     */
    private BaseViewResolver loadingResolver;
    HeaderResolver listHeaderResolver;
    HeaderResolver sectionHeaderResolver;
    /**
     * The row template most recently found; scroll, recycle, append, refresh, removal and release
     * calls go to it.
     */
    private CellResolver cellResolver;
    /**
     * First visible position at the previous onScroll, compared with the current one to get the
     * scroll direction.
     */
    private int mLastFirstVisibleItem;
    /**
     * An existing list to reuse in onCreateView instead of creating a new one.
     */
    private TListView outerListView;

    public HeaderResolver getSectionHeaderResolver() {
        return sectionHeaderResolver;
    }

    @Keep
    public ListViewResolver(Context context) {
        super(context);
    }

    public void setListView(WeakReference<TListView> listView) {
        if (listView != null) {
            // The referent is stored as a plain field, and a null reference leaves the previous
            // value in place.
            outerListView = listView.get();
        }
    }

    public void setCustomPullToRefreshFeature(AbsFeature<ListView> feature) {
        this.customPullToRefreshFeature = feature;
    }

    @Override
    public void addChild(BaseViewResolver childResolver) {
        // The section itself is not added. The search below swaps in its first shown cell, and any
        // header met before that cell becomes the section header. If no shown cell is found, the
        // section is added as is.
        if (childResolver instanceof SectionResolver) {
            childResolver.parent = this;
            // the first shown cell of the section is added in place of the section
            sectionLoop:
            for (BaseViewResolver resolver : ((SectionResolver) childResolver).children) {
                if (resolver instanceof CellResolver) {
                    // Visibility is evaluated against the device environment before isShown is
                    // read.
                    resolver.checkIfExpressionState(DeviceEnv.getEnvironment());
                    if (resolver.isShown) {
                        cellResolver = (CellResolver) resolver;
                        childResolver = resolver;
                        break;
                    }
                }
                if (resolver instanceof HeaderResolver) {
                    sectionHeaderResolver = (HeaderResolver) resolver;
                }
                if (resolver instanceof CellsResolver) {
                    for (BaseViewResolver resolver1 : ((CellsResolver) resolver).children) {
                        if (resolver1 instanceof CellResolver) {
                            resolver1.checkIfExpressionState(DeviceEnv.getEnvironment());
                            if (resolver1.isShown) {
                                cellResolver = (CellResolver) resolver1;
                                childResolver = resolver1;
                                // The labeled break leaves both loops once a shown cell nested in
                                // a cells group is found.
                                break sectionLoop;
                            }
                        }
                    }
                }
            }
        } else if (childResolver instanceof CellResolver) {
            cellResolver = (CellResolver) childResolver;
        } else if (childResolver instanceof HeaderResolver) {
            listHeaderResolver = (HeaderResolver) childResolver;
        }

        // The mere presence of "preLoadHeight" in the list's attributes switches this on, whatever
        // its value.
        if (cellResolver != null && cachedAttr != null && cachedAttr.containsKey("preLoadHeight")) {
            cellResolver.setPreLoadHeight(true);
        }

        // For a section, this call receives the replacement cell rather than the section.
        super.addChild(childResolver);
        if (childResolver instanceof RefreshResolver) {
            // Refresh and loading children share one feature, which is created by whichever
            // arrives first.
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new PullToRefreshFeature(context);
                setPullRefreshListener(false);
            }

            if (childResolver.cachedStyle != null) {
                if (childResolver.cachedStyle.containsKey("background-color")) {
                    pullToRefreshFeature.setDownRefreshBackgroundColor(ColorUtils2.parseColor((String) childResolver.cachedStyle.get("background-color")));
                }
                if (childResolver.cachedStyle.containsKey("color")) {
                    // Both children write the same view colour, so the one added last wins.
                    pullToRefreshFeature.setRefreshViewColor(ColorUtils2.parseColor((String) childResolver.cachedStyle.get("color")));
                }
            }

            pullToRefreshFeature.enablePullDownToRefresh(true);
            refreshResolver = childResolver;
        } else if (childResolver instanceof LoadingResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new PullToRefreshFeature(context);
                setPullRefreshListener(false);
            }

            if (childResolver.cachedStyle != null) {
                if (childResolver.cachedStyle.containsKey("background-color")) {
                    pullToRefreshFeature.setUpRefreshBackgroundColor(ColorUtils2.parseColor((String) childResolver.cachedStyle.get("background-color")));
                }
                if (childResolver.cachedStyle.containsKey("color")) {
                    pullToRefreshFeature.setRefreshViewColor(ColorUtils2.parseColor((String) childResolver.cachedStyle.get("color")));
                }
            }

            pullToRefreshFeature.enablePullUpToRefresh(true);
            // The loading child enables pull-up with automatic triggering.
            pullToRefreshFeature.setPullUpToRefreshAuto(true);
            loadingResolver = childResolver;
        }
    }


    @Override
    public View onCreateView() {
        if (outerListView == null) {
            view = new TListView(context);
        } else {
            view = outerListView;
        }

        TListView listView = (TListView) view;
        listView.setOnScrollListener(this);
        listView.setRecyclerListener(this);
        listView.addFeature(new SmoothScrollFeature());
        listView.setSelector(android.R.color.transparent);

        // A custom feature bypasses the built-in feature and the callback path. It is skipped if a
        // feature of its class is already attached, so a reused outer list does not get it twice.
        if (customPullToRefreshFeature != null) {
            //已经添加了就不需要再添加了
            if (listView.findFeature(customPullToRefreshFeature.getClass()) == null) {
                listView.addFeature(customPullToRefreshFeature);
            }
        } else {
            // Only a feature that addChild built before this point gets attached here.
            if (pullToRefreshFeature != null) {
                listView.addFeature(pullToRefreshFeature);
            }

            if (eventHandlerCallbacks != null) {
                if (eventHandlerCallbacks.containsKey("onrefresh")) {
                    // Callbacks declared on the list itself also create the feature when no child
                    // did.
                    if (pullToRefreshFeature == null) {
                        pullToRefreshFeature = new PullToRefreshFeature(context);
                        setPullRefreshListener(true);
                        listView.addFeature(pullToRefreshFeature);
                    }
                    pullToRefreshFeature.enablePullDownToRefresh(true);
                }

                if (eventHandlerCallbacks.containsKey("onloading")) {
                    if (pullToRefreshFeature == null) {
                        pullToRefreshFeature = new PullToRefreshFeature(context);
                        setPullRefreshListener(true);
                        listView.addFeature(pullToRefreshFeature);
                    }

                    pullToRefreshFeature.enablePullUpToRefresh(true);
                    pullToRefreshFeature.setPullUpToRefreshAuto(true);
                    // With true, hasMore is applied only when data is bound and the style actually
                    // carries the flag.
                    setupPullUpStatus(true);
                }
            }
        }

        LayoutManager.registerActivityStateListener(this);
        return listView;
    }

    /**
     * Reads the "hasMore" style, which defaults to true, and finishes pull-up when it is false.
     * Example: hasMore false gives setUpRefreshFinish(true). With checkCondition false and no
     * flag, it gives setUpRefreshFinish(false), so pull-up stays active.
     */
    private void setupPullUpStatus(boolean checkCondition) {
        boolean hasMoreFlag = true;
        boolean flagExits = false;
        HashMap styles = getStyles();
        if (styles != null && styles.containsKey("hasMore")) {
            hasMoreFlag = AssetLoader.getBoolean(styles.get("hasMore"), true);
            flagExits = true;
        }


        if (checkCondition) {
            if (getData() != null && flagExits) {
                pullToRefreshFeature.setUpRefreshFinish(!hasMoreFlag);
            }
        } else {
            pullToRefreshFeature.setUpRefreshFinish(!hasMoreFlag);
        }
    }

    private void setPullRefreshListener(boolean createdWithCallbacks) {
        pullToRefreshFeature.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pullRefresh();
            }

            @Override
            public void onPullUpToRefresh() {
                loadMore();
            }
        });
    }

    public void pullRefresh() {
        // resolver can never be null because it falls back to this list; the callback id is looked
        // up on the refresh child first.
        BaseViewResolver resolver = refreshResolver != null ? refreshResolver : this;
        if (resolver != null && resolver.eventHandlerCallbacks != null) {
            String callbackId = resolver.eventHandlerCallbacks.get("onrefresh");
            if (callbackId != null) {
                // The refresh animation is ended on both success and failure.
                handleEventWithCallback(this, callbackId, new EventCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        pullToRefreshFeature.onPullRefreshComplete();
                    }

                    @Override
                    public void onFail(Object obj) {
                        pullToRefreshFeature.onPullRefreshComplete();
                    }

                });
            }
        }
    }

    public void loadMore() {
        BaseViewResolver resolver = loadingResolver != null ? loadingResolver : this;
        if (resolver != null && resolver.eventHandlerCallbacks != null) {
            String callbackStr = resolver.eventHandlerCallbacks.get("onloading");
            if (callbackStr != null) {
                handleEventWithCallback(this, callbackStr, new EventCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        pullToRefreshFeature.onPullRefreshComplete();
                        // Only a successful load re-reads hasMore to decide whether pull-up
                        // loading stays available.
                        setupPullUpStatus(false);
                    }

                    @Override
                    public void onFail(Object obj) {
                        pullToRefreshFeature.onPullRefreshComplete();
                    }
                });
            }
        }
    }

    public PullToRefreshFeature getPullToRefreshFeature() {
        return pullToRefreshFeature;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (eventHandlerCallbacks != null) {
            String callbackId = eventHandlerCallbacks.get("onscrollstatechanged");
            if (callbackId != null) {
                handleEvent(this, callbackId, scrollState);
            }
        }
        if (cellResolver != null) {
            // The cell template is told of the scroll state after the script callback runs.
            cellResolver.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (eventHandlerCallbacks != null) {
            String callbackId = eventHandlerCallbacks.get("onscroll");
            if (callbackId != null) {
                handleEvent(this, callbackId, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        int currentFirstVisibleItem = view.getFirstVisiblePosition();
        // Header views are subtracted so the cell sees data indices. Example: first visible 3, one
        // header and 5 visible give the range 2 to 7. If the first visible position did not
        // change, the cell is not called.
        int startPosition = firstVisibleItem - ((ListView) view).getHeaderViewsCount();
        if (cellResolver != null && currentFirstVisibleItem > mLastFirstVisibleItem) {
            //向下滑
            cellResolver.onScroll(startPosition, startPosition + visibleItemCount, true);
        } else if (cellResolver != null && currentFirstVisibleItem < mLastFirstVisibleItem) {
            //向上滑
            cellResolver.onScroll(startPosition, startPosition + visibleItemCount, false);
        }

        mLastFirstVisibleItem = currentFirstVisibleItem;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Only row views tagged with a resolver are handled. The disappear callback id comes from
        // the template, but the event is fired for the recycled row's own resolver.
        BaseViewResolver viewResolver = (BaseViewResolver) view.getTag(R.id.layout_manager_cell_tag_id);
        if (viewResolver != null) {
            if (cellResolver.eventHandlerCallbacks != null) {
                String callbackId = cellResolver.eventHandlerCallbacks.get("onwilldisappear");
                if (callbackId != null) {
                    handleEvent(viewResolver, callbackId);
                }
            }
            viewResolver.onVisibilityChanged(false, cellResolver.scrollState);
        }
    }

    @Override
    public BaseViewResolver.ViewHierarchyUpdate updateViewHierarchy(JSONObject data) {
        if (listHeaderResolver != null) {
            listHeaderResolver.getInternalViewResolver();
        }
        // The section header is given the list's default value when it has none, and it is
        // re-evaluated against the new data, or against the default when data is null.
        if (sectionHeaderResolver != null) {
            BaseViewResolver internalViewResolver = sectionHeaderResolver.getInternalViewResolver();
            if (internalViewResolver.getDefaultValue() == null) {
                internalViewResolver.setDefaultValue(defaultValue);
            }
            sectionHeaderResolver.checkIfExpressionState(data == null ? defaultValue : data);
            sectionHeaderResolver.data = data == null ? defaultValue : data;
        }
        return super.updateViewHierarchy(data);
    }

    @Override
    public ViewResolver findViewResolverById(String vid) {
        // The section header is searched first, so its ids take precedence over the list's own
        // children.
        ViewResolver viewResolver = sectionHeaderResolver != null ? sectionHeaderResolver.findViewResolverById(vid) : null;
        if (viewResolver == null) {
            viewResolver = super.findViewResolverById(vid);
        }

        return viewResolver;
    }

    public void notifyPullRefreshComplete() {
        notifyPullRefreshComplete(true);
    }

    /**
     * hasMore false calls setUpRefreshFinish(true). The custom path needs public methods, with
     * setUpRefreshFinish taking a boxed Boolean. If either lookup fails, the exception is printed
     * and neither method is invoked.
     */
    public void notifyPullRefreshComplete(boolean hasMore) {
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.onPullRefreshComplete();
            pullToRefreshFeature.setUpRefreshFinish(!hasMore);
        } else if (customPullToRefreshFeature != null) {
            try {
                Method onPullRefreshComplete = customPullToRefreshFeature.getClass().getMethod("onPullRefreshComplete");
                Method setUpRefreshFinish = customPullToRefreshFeature.getClass().getMethod("setUpRefreshFinish", Boolean.class);

                onPullRefreshComplete.invoke(customPullToRefreshFeature);
                setUpRefreshFinish.invoke(customPullToRefreshFeature, !hasMore);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These delegations do nothing when no cell template was found.
     */
    public void appendData(JSONArray dataItems) {
        if (cellResolver != null) {
            cellResolver.appendData(dataItems);
        }
    }

    @Override
    public void refresh() {
        if (cellResolver != null) {
            cellResolver.refresh();
        }
    }

    public void removeItem(int index) {
        if (cellResolver != null) {
            cellResolver.removeItem(index);
        }
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus state) {
        super.onActivityStateChanged(state);
        switch (state) {
            case PAUSED:
                // Requires the context to be an Activity. The cell is released only when the
                // activity is finishing, not on an ordinary pause.
                if (((Activity) context).isFinishing()) {
                    if (cellResolver != null) {
                        cellResolver.release();
                    }
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            LayoutManager.unregisterActivityStateListener(ListViewResolver.this);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean needAddYogaNodeChild() {
        // Always reports true.
        return true;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

}
