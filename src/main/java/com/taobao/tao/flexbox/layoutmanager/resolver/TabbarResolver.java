/*
 * Builds a tab bar whose pages are fragments in a ViewPager, placed inside a ScrollableLayout that
 * the grandparent resolver renders. onCreateView creates the TabsLayout and the pager, and routes
 * the scrollable layout's vertical-scroll, fling and scroll callbacks to whichever page fragment
 * is current. applyAttrForView turns the bound "tab-items" array into adapter items, picks the
 * starting tab, computes the maximum header scroll and fires "initTab". Each page sizes its
 * content from the screen height below the tab bar, plus the shared header scroll offset.
 * layoutExtra resizes every page again when the usable screen height changes.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.activity.ContainerActivity;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerRegistry;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.style.StyleParams;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.CanScrollVerticallyDelegate;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.OnFlingOverListener;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.OnTabScrollListener;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ScrollableLayout;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabFragmentPagerAdapter;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarCspPageController;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarPageBase;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarPageController;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabsLayout;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class TabbarResolver extends ViewGroupResolver {
    /**
     * Event names passed to handleEvent: initTab carries the selected tab's name once items are
     * applied, and onScroll carries the current header offset and the scroll range.
     */
    public static final String INIT_TAB_EVENT = "initTab";
    public static final String SCROLL_EVENT = "onScroll";
    private ViewPager viewPager;
    private TabFragmentPagerAdapter adapter;
    /**
     * Maps a tab name to the pageId that items() appends to a tab URL that has none. It is shared
     * by every instance and filled once by the static block.
     */
    private static HashMap<String, String> pageIdMap = new HashMap<String, String>();

    /**
     * Usable screen height (display height minus the navigation bar), stored in onCreateView.
     * layoutExtra compares against it and does nothing while it is still 0.
     */
    private int currentScreenHeight;
    static {
        pageIdMap.put("home","5101");
        pageIdMap.put("question","4501");
        pageIdMap.put("post","1506");
        pageIdMap.put("info","5301");
        pageIdMap.put("show","4901");

    }
    @Keep
    public TabbarResolver(Context context) {
        super(context);
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public int addChild(BaseViewResolver node, BaseViewResolver childNode) {
        return super.addChild(node, childNode);
    }
    @Override
    public int addChild(BaseViewResolver node, ArrayList<BaseViewResolver> nodeList) {
        // Adds one to the superclass's count for each node in the supplied list.
        int attachChildNumber = super.addChild(node,nodeList);
        for (BaseViewResolver item:nodeList) {
            attachChildNumber++;
        }
        return attachChildNumber;
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);

        // Also detaches the child's layout node from this node. An index of -1 means it was not
        // attached, and nothing is removed.
        int ret = node.indexOf(child.node);
        if (ret != -1) {
            node.removeChildAt(ret);
        }
    }

    @Override
    protected void interceptData() {
        // Without bound data there are no tab items to inspect. With exactly one tab item, the bar
        // height becomes 32 in the cached style and, if params already exist, 32 parsed through
        // DensityUtils in viewParams.
        if (boundDataMap == null) {
            return;
        }
        JSONArray items = getTabItems();
        if (items != null && items.size() == 1) {
            cachedStyle.put("height", 32);
            if (viewParams != null) {
                viewParams.height = DensityUtils.parseSize(LayoutManager.appContext, "32");
            }
        }

    }

    @Override
    protected StyleParams generateViewParams() {
        return new StyleParams();
    }

    @Override
    public View onCreateView() {
        // The header offset is static and shared by all page fragments, so it is reset here so
        // that a new tab bar starts unscrolled.
        FragmentPagerFragmentListView.scrollY = 0;
        final TabsLayout layout = new TabsLayout(context, (StyleParams) viewParams);
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.layout_manager_viewpager_id);
        // Each page fragment's onCreateView reads this tag from its container, the pager, to find
        // its host resolver.
        viewPager.setTag(this);
        final CurrentFragmentProvider provider = new ViewPagerFragmentProvider(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // When a page becomes selected, its fragment view is asked to lay out again, if that
            // view has been created.
            public void onPageSelected(int arg0) {
                if (provider.getCurrentFragment() != null && provider.getCurrentFragment().getView() != null) {
                    provider.getCurrentFragment().getView().requestLayout();
                }
            }

            //0 没有状态，没开始滑动，滑动完毕
            //1 正在拖动(dragging)，手指正在滑动
            //2 设置当前页
            @Override
            public void onPageScrollStateChanged(int arg) {
            }
        });

        // The context must be a FragmentActivity; any other context type fails this cast.
        adapter = new TabFragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());

        // This is the same base value the page fragments subtract from, kept so layoutExtra can
        // detect a later change.
        currentScreenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() -
                DensityUtils.getNavigationBarHeight((Activity)context);

        // The grandparent's view must be a ScrollableLayout. The tab bar becomes its draggable
        // view, and the pager is added as a child of that layout rather than of the tab bar view.
        final ScrollableLayout scrollableLayout = (ScrollableLayout)getParent().getParent().getView();
        scrollableLayout.setDraggableView(layout);
        scrollableLayout.addView(viewPager);
        // Asks the current page whether its content can still scroll in the given direction; with
        // no current page the answer is false.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                FragmentPagerFragmentListView listView = provider.getCurrentFragment();
                if (listView != null) {
                    return listView.canScrollVertically(direction);
                }
                return false;
            }
        });
        // Passes the leftover fling to the current page, which scrolls its list by y over the
        // given duration.
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                FragmentPagerFragmentListView listView = provider.getCurrentFragment();
                if (listView != null) {
                    listView.onFlingOver(y, duration);
                }
            }
        });
        scrollableLayout.addOnScrollChangedListener(new OnTabScrollListener() {
            @Override
            public void onScrolled(int currentY, int maxY, int range) {
                // The bar keeps its place until the header has scrolled past range, then is
                // shifted by the excess; e.g. currentY 300 and range 200 give a translation of
                // 100.
                float translation = currentY < range ? 0 : currentY - range;
                // A bar with one tab or none is neither moved nor notified, but the scroll event
                // and the current page's resize still happen.
                if (items.size() > 1) {
                    layout.setTranslationY(translation);
                    layout.onScroll(currentY, range);
                }
                handleEvent(TabbarResolver.this, SCROLL_EVENT, currentY, range);
                provider.getCurrentFragment().relayout(currentY );
            }
        });
        return layout;
    }

    /**
     * Tab items currently given to the adapter; replaced whenever applyAttrForView rebuilds them.
     */
    private ArrayList<TabFragmentPagerAdapter.TabItem> items = new ArrayList<>();
    /**
     * Set once the "tab" option matches a tab name, so that option picks the starting tab only on
     * the first match.
     */
    private boolean init = false;
    @Override
    protected void applyAttrForView(HashMap attrmap) {
        super.applyAttrForView(attrmap);
        ArrayList<TabFragmentPagerAdapter.TabItem> itemList = items();
        // Only a change in the number of tabs causes a rebuild; updates that keep the same count
        // return here. This includes zero tabs with an empty adapter, before the pager gets its
        // adapter.
        if (adapter.getCount() == itemList.size() ) {
            return;
        }
        items = itemList;
        // Keeps the pager's current page unless a tab's name equals the "tab" option; e.g. option
        // "info" with tabs home and info selects index 1.
        int index = viewPager.getCurrentItem();
        if (!init) {

            for (int i = 0; i < items.size(); i++) {

                if (items.get(i).name != null &&  items.get(i).name.equals(getOption("tab"))) {
                    index = i;
                    init = true;
                    break;
                }
            }
        }
        adapter.setItems(items, index);

        // The adapter is attached only once; later calls only replace its items.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        }
        // Maximum header scroll is the parent's layout height, minus the tab bar height when more
        // than one tab shows. When config.animation is on in a BaseActivity, it also loses the
        // action bar height and, unless the status bar is translucent, the status bar height. E.g.
        // 1200 - 100 - 150 - 60 = 890.
        int maxScrollCount = (int)((ViewGroupResolver)getParent()).node.getLayoutHeight();
        if (items.size() > 1) {
            maxScrollCount -= node.getLayoutHeight();
        }
        if ( context instanceof BaseActivity && AssetLoader.toBoolean(getParent().getViewModel().getValue("config.animation"),false) ) {
            maxScrollCount -= ((BaseActivity) context).getSupportActionBar().getHeight();
            if(!AssetLoader.isStatusBarTranslucent()){
                maxScrollCount -= ((BaseActivity) context).getSystemBarDecorator().getConfig().getStatusBarHeight();
            }
        }
        ((ScrollableLayout)getParent().getParent().getView()).setMaxScrollY(maxScrollCount);
        ((TabsLayout)view).setViewPager(viewPager,index,maxScrollCount,viewParams.height,attrmap);
        // Announces the name of the selected tab: either the pager's current item or the one
        // matched from the option.
        handleEvent(this,INIT_TAB_EVENT,items.get(index).name);

    }

    /**
     * Returns null when "tab-items" is absent or not a JSON array. Callers check boundDataMap
     * before calling.
     */
    private JSONArray getTabItems() {
        Object tabItems = boundDataMap.get("tab-items");
        if (tabItems != null && (tabItems instanceof JSONArray)) {
            return (JSONArray)tabItems;
        }
        return null;
    }

    /**
     * Builds one TabItem per entry from its title, name and url. A url without "pageId=" gets
     * "&pageId=" plus the mapped id when the name is a key of pageIdMap.
     */
    private ArrayList<TabFragmentPagerAdapter.TabItem> items() {
        ArrayList<TabFragmentPagerAdapter.TabItem> items = new ArrayList<TabFragmentPagerAdapter.TabItem>();
        if (boundDataMap == null) {
            return items;
        }
        JSONArray array = getTabItems();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                String title = array.getJSONObject(i).getString("title");
                String name = array.getJSONObject(i).getString("name");
                String url = array.getJSONObject(i).getString("url");
                if (!url.contains("pageId=")) {
                    if (pageIdMap.containsKey(name)) {
                        url = url + "&pageId=" + pageIdMap.get(name);
                    }
                }
                items.add(new TabFragmentPagerAdapter.TabItem(title, name, url));
            }
        }
        return items;
    }

    @Override
    protected void layoutExtra() {
        super.layoutExtra();
        // Recomputed on every layout pass; only a change from a nonzero stored height triggers the
        // resize.
        int layoutHeitht = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() -
                DensityUtils.getNavigationBarHeight((Activity)context);
        if (currentScreenHeight != 0 && currentScreenHeight != layoutHeitht) {
            currentScreenHeight = layoutHeitht;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Fragments without a context are skipped. The others recompute their base height
                // and reapply it plus the shared scroll offset, followed by a layout request.
                FragmentPagerFragmentListView fragment = (FragmentPagerFragmentListView) adapter.getItem(i);
                if (fragment == null || fragment.getContext() == null) {
                    continue;
                }

                fragment.updateInitHeight();
                if (fragment.containerDelegate != null) {
                    fragment.containerDelegate.setHeight(fragment.initHeight + fragment.scrollY);
                    fragment.containerDelegate.requestLayout();
                }
            }
        }
    }


    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    /**
     * Fragment for one tab page. It creates its page controller lazily in onVisible, shows the
     * controller's laid-out root view inside a white FrameLayout, and forwards scroll checks and
     * leftover flings to that content. Layout and config callbacks that arrive before the
     * fragment's view or host exists are flagged as pending and replayed in onCreateView.
     */
    public static class FragmentPagerFragmentListView extends Fragment implements TabbarPageBase.PageEventListener,CanScrollVerticallyDelegate ,OnFlingOverListener
    {
        /**
         * Page controller built on the first onVisible call: a TabbarCspPageController or a
         * TabbarPageController, depending on the host activity's URI.
         */
        private TabbarPageBase containerDelegate;
        /**
         * Height of the page area below the tab bar, set by updateInitHeight; 0 means not yet
         * computed.
         */
        private int initHeight;
        private boolean hasPendingLayout = false;
        private boolean hasPendingConfig = false;
        private View rootView;
        private BaseViewResolver host;
        /**
         * Header scroll offset. It is static, so the latest value from relayout(int) is shared by
         * all pages and reused by relayout() and updateConfig.
         */
        private static int scrollY;

        public BaseViewResolver getHostResolver() {
            return host;
        }
        @Override
        public void onDataUpdated(JSONObject data) {


        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
            // Without a container there is no tag to read the host resolver from, so no view is
            // created.
            if (paramViewGroup == null) {
                return null;
            }
            host = (BaseViewResolver) paramViewGroup.getTag();
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setBackgroundColor(Color.WHITE);
            Bundle bundle = getArguments();
            // When the "firstTab" argument is true, onVisible runs here, so the controller is
            // built as soon as the view is created.
            boolean shouldPreloadTabpageLoading = bundle.getBoolean("firstTab", false);
            if (shouldPreloadTabpageLoading) {
                onVisible();
            }
            // Replays a config update that arrived while host was still null; it runs before the
            // pending layout below.
            if (hasPendingConfig) {
                hasPendingConfig = false;
                updateConfig();
            }

            // Replays onLayoutCompleted work that was deferred because getView() was null then,
            // and attaches the stored root view to the new FrameLayout.
            if (hasPendingLayout) {
                hasPendingLayout = false;
                if (initHeight == 0) {
                    updateInitHeight();
                }

                if (containerDelegate.getContainer() != null) {
                    containerDelegate.getContainer().setEmptyView(DensityUtils.createEmptyView(getContext()));
                    EventHandlerRegistry.getHandlers(containerDelegate.getContainer()).add(((TabbarResolver)host).tabEventHandler);
                }
                frameLayout.addView(rootView);
            }



            return frameLayout;
        }

        /**
         * Splits a query on "&" and "=" into a map, skipping pageId, env and any part without a
         * value; e.g. "a=1&pageId=9&b" gives {a=1}.
         */
        private HashMap parseQueryParams(String query) {
            HashMap link = new HashMap();
            if (query == null) {
                return link;
            }
            String[] groups = query.split("&");
            for (String item: groups) {
                String[] qs = item.split("=");
                if (qs[0].equals("pageId") || qs[0].equals("env")) {
                    continue;
                }
                if (qs.length > 1) {
                    link.put(qs[0], qs[1]);
                }
            }
            return link;
        }

        @Override
        public boolean canScrollVertically(int direction) {
            // Checks the container's first ListViewResolver, then its first RecycleViewResolver.
            // After that it falls back to the root view, and finally answers false.
            if (containerDelegate != null && containerDelegate.getContainer() != null) {
                BaseViewResolver viewResolver = (BaseViewResolver) containerDelegate.getContainer().
                        findViewResolverByType(ListViewResolver.class);
                if (viewResolver == null) {
                    viewResolver = (BaseViewResolver) containerDelegate.getContainer().
                            findViewResolverByType(RecycleViewResolver.class);
                }
                if (viewResolver != null) {
                    return viewResolver.getView().canScrollVertically(direction);
                }
            }
            if (rootView != null) {
                return rootView.canScrollVertically(direction);
            }
            return false;
        }

        @Override
        public void onFlingOver(int y, long duration) {
            // Only ListView and RecyclerView roots are scrolled; any other root ignores the fling.
            if (rootView != null) {
                if (rootView instanceof ListView) {
                    ((ListView) rootView).smoothScrollBy(y, (int)duration);
                } else if (rootView instanceof RecyclerView) {
                    ((RecyclerView) rootView).smoothScrollBy(y, (int)duration);
                }
            }
        }

        @Override
        public void onConfigUpdated(boolean force) {
            // host is assigned in onCreateView, so an earlier update is only flagged and then run
            // there.
            if (host == null) {
                hasPendingConfig = true;
            } else {
                updateConfig();
            }
        }

        /**
         * Sets the container height to the base height plus the shared offset. A
         * TabbarPageController then gets page info: pageName, the tab's name, spm and, in a
         * ContainerActivity, the node id. Any other controller is treated as a
         * TabbarCspPageController and gets the host options.
         */
        private void updateConfig() {
            updateInitHeight();
            containerDelegate.setHeight(this.initHeight + this.scrollY);
            if (containerDelegate instanceof TabbarPageController) {
                JSONObject ctx = this.host.getOptions();
                JSONObject pageInfoResult = new JSONObject();
                if (ctx != null) {
                    pageInfoResult.put("pageName", ctx.get("pageName"));
                    pageInfoResult.put("tabName", getArguments().getString("name"));
                    pageInfoResult.put("spm", ctx.getString("spm"));
                    if (this.host.getContext() instanceof ContainerActivity) {
                        pageInfoResult.put("nodeId", ((TabbarPageController) ((ContainerActivity) this.host.getContext()).getPageController()).getNodeId());
                    }
                }
                ((TabbarPageController) containerDelegate).setPageInfo(pageInfoResult);
            } else {
                ((TabbarCspPageController) containerDelegate).addParams(host.getOptions());
            }
        }
        @Override
        public void onLayoutCompleted(View rootView) {
            // When the view already exists, the base height is filled in if still 0, and the
            // container gets an empty view and the tab event handler. The root view then replaces
            // the frame's content, or is deferred as pending if there is no view yet.
            if (getView() != null) {
                if (initHeight == 0) {
                    updateInitHeight();
                }

                if (containerDelegate.getContainer() != null) {
                    containerDelegate.getContainer().setEmptyView(DensityUtils.createEmptyView(getContext()));
                    EventHandlerRegistry.getHandlers(containerDelegate.getContainer()).add(((TabbarResolver)host).tabEventHandler);
                }
            }
            this.rootView = rootView;
            if (this.rootView != null) {
                if (getView() == null) {
                    hasPendingLayout = true;
                } else {
                    ((FrameLayout)getView()).removeAllViews();
                    if (this.rootView instanceof TBErrorView) {
                        // Width is MATCH_PARENT (-1); the error view's height is fixed to the
                        // page's base height.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, initHeight);
                        ((FrameLayout) getView()).addView(this.rootView, 0,params);
                    } else {
                        ((FrameLayout) getView()).addView(this.rootView);
                    }
                }
            }
        }
        /**
         * Called from the scroll listener with the header offset; e.g. initHeight 900 and
         * scrolledY 150 give a container height of 1050. It also updates the shared offset for
         * other pages.
         */
        public void relayout(int scrolledY) {
            if (containerDelegate!= null) {
                containerDelegate.setHeight(this.initHeight + scrolledY);
                FragmentPagerFragmentListView.scrollY = scrolledY;
                containerDelegate.requestLayout();
            }
        }
        public  void relayout() {
            if (containerDelegate!= null) {
                containerDelegate.setHeight(this.initHeight + this.scrollY);
                containerDelegate.requestLayout();
            }
        }

        /**
         * The first call builds the controller from the tab URL and the query of the activity's
         * intent data, minus pageId and env. A last path segment starting with "aggregate" selects
         * the CSP controller. Later calls only relayout.
         */
        public void onVisible() {
            if (containerDelegate == null) {
                Bundle bundle = getArguments();
                Uri uri = Uri.parse(bundle.getString("url"));
                Uri hostUri = ((Activity) getContext()).getIntent().getData();
                String queryString = hostUri.getQuery();
                String path = hostUri.getLastPathSegment();
                if (path.startsWith("aggregate")) {
                    containerDelegate = new TabbarCspPageController(getContext(), uri,
                            parseQueryParams(queryString), this);
                } else {
                    containerDelegate = new TabbarPageController(getContext(), uri,
                            parseQueryParams(queryString), this);
                }
            } else {
                relayout();
            }
        }

        /**
         * Display height minus navigation bar, minus the tab bar's bottom edge (layout y plus
         * height). It also loses the action bar height when shown in a ContainerActivity, and the
         * status bar height when translucent. E.g. 1920 - 120 - 300 - 100 - 150 = 1250.
         */
        public void updateInitHeight() {
            initHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() -
                    DensityUtils.getNavigationBarHeight((Activity)getContext()) -
                    (int)host.node.getLayoutY() - (int)host.node.getLayoutHeight();
            if (getContext() instanceof ContainerActivity && !((ContainerActivity)getContext()).isActionBarHidden()) {
                initHeight -= ((AppCompatActivity)getContext()).getSupportActionBar().getHeight();
            }

            if (AssetLoader.isStatusBarTranslucent()) {
                initHeight -= DensityUtils.getStatusBarHeight(getContext());
            }
        }



    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    private TabEventHandler tabEventHandler = new TabEventHandler();
    /**
     * Added to each page container's handlers. A "tab" event with "next" selects index 1 when
     * there are at least two tabs; any other value selects the first tab with that name. No match
     * leaves the page unchanged.
     */
    private class TabEventHandler {
        @com.taobao.tao.flexbox.layoutmanager.event.EventHandler(name = "tab")
        public void onTabSelected(ViewResolver viewResolver, Object[] params) {
            if (params[0].equals("next")) {
                if (adapter.getCount() > 1) {
                    viewPager.setCurrentItem(1);
                }
            } else {
                for (int i = 0; i < adapter.getCount(); i++) {
                    TabFragmentPagerAdapter.TabItem item = adapter.getTabItem(i);
                    if (item.name.equals(params[0])) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Source of the page fragment the pager currently shows, or null.
     */
    private interface CurrentFragmentProvider {
        @android.support.annotation.Nullable
        FragmentPagerFragmentListView getCurrentFragment();

    }

    private static class ViewPagerFragmentProvider implements CurrentFragmentProvider {
        private final ViewPager viewPager;

        ViewPagerFragmentProvider(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        @android.support.annotation.Nullable
        public FragmentPagerFragmentListView getCurrentFragment() {
            FragmentPagerFragmentListView currentFragment;
            int currentItem = viewPager.getCurrentItem();
            TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) viewPager.getAdapter();
            boolean indexOutOfBounds = currentItem < 0 || currentItem >= adapter.getCount();
            if (indexOutOfBounds) {
                currentFragment = null;
            } else {
                Fragment fragment = adapter.getItem(currentItem);
                if (fragment != null) {
                    currentFragment = (FragmentPagerFragmentListView) fragment;
                } else {
                    currentFragment = null;
                }
            }
            return currentFragment;
        }
    }
}
