/*
 * Hosts one tabbar page inside an AppCompat activity and keeps its size, menu and will-appear
 * event in step with layout callbacks. onCreate builds the layout, overlays a progress spinner,
 * registers with LayoutManager and picks a page controller from the intent URI. onConfigUpdated
 * loads the tab or flags the will-appear event and sizes the container. onLayoutCompleted swaps
 * the rendered view into the root layout, fires pending "onwillappear" handlers, rebuilds the menu
 * and hides the spinner. The "initTab" page event stores the tab name and calls loadTab. After
 * that, every onResume repeats it, and onGlobalLayout resizes the container whenever the usable
 * screen height changes.
 */
package com.taobao.android.layoutmanager.activity;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.data.DataSource;
import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TBNavResolver;
import com.taobao.tao.flexbox.layoutmanager.video.VideoPlaybackManager;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarCspPageController;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarPageBase;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarPageController;
import com.taobao.uikit.extend.component.TBCircularProgress;

import java.util.HashMap;

public class ContainerActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener, LayoutManager.LayoutListener, TabbarPageBase.PageEventListener {

    /**
     * Chosen once in createTabView; nearly every callback dereferences it, so it must exist before
     * the global layout listener is added.
     */
    private TabbarPageBase tabView;
    private TBCircularProgress progressView;
    /**
     * Last height given to applyHeight; onGlobalLayout compares against it so the container is
     * resized only on a real change, and its initial 0 makes the first non-zero pass apply.
     */
    private int lastHeight;
    /**
     * Set by the "initTab" event and reused when onResume or onConfigUpdated reload the tab.
     */
    private String tabName;
    /**
     * Set by the first loadTab and never cleared, so every onResume after that reloads the tab.
     */
    private boolean resumeLoadPending = false;
    /**
     * Set when loadTab runs before a non-TabbarPageController page has its resolver;
     * onLayoutCompleted fires the handler once and clears it.
     */
    private boolean willAppearPending = false;
    /**
     * Set by a full config update on a non-TabbarPageController page; lets onLayoutCompleted fire
     * "onwillappear" when the nav resolver is not embedded.
     */
    private boolean needWillAppear = false;

    public TabbarPageBase getTabView() {
        return tabView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any layout work so code reading AppContext2.getContext, such as
        // getPlatformValue, sees this activity.
        AppContext2.setContext(this);
        setContentView(R.layout.layoutmanager_container_activity);
        if (DensityUtils.isEnabled()) {
            DensityUtils.applyTo(this.getWindow().getDecorView());
        }

        // A 96dp square spinner centred over the content and pulled 50dp up by a negative top
        // margin; addContentView puts it above the inflated layout.
        FrameLayout.LayoutParams progressLayoutParam =
                new FrameLayout.LayoutParams(DensityUtils.dpToPx(this, 96), DensityUtils.dpToPx(this, 96));
        progressLayoutParam.gravity = Gravity.CENTER;
        progressLayoutParam.setMargins(0, DensityUtils.dpToPx(this, -50), 0, 0);
        progressView = new TBCircularProgress(this);
        addContentView(progressView, progressLayoutParam);


        // Paired with unregister in onDestroy.
        LayoutManager.register(this);

        createTabView();
        // Added after createTabView because onGlobalLayout calls tabView.refreshLayout.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // False until loadTab has run once, so the first resume loads nothing and the tab waits
        // for "initTab".
        if (resumeLoadPending) {
            loadTab(tabName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LayoutManager.unregister(this);
    }

    private void createTabView() {
        Uri data = getIntent().getData();
        // A last path segment starting with "aggregate" selects the Csp controller; a null URI or
        // segment falls through to TabbarPageController.
        if (data != null && data.getLastPathSegment() != null && data.getLastPathSegment().startsWith("aggregate")) {
            tabView = new TabbarCspPageController(this, data, null, this);
        } else {
            tabView = new TabbarPageController(this, data, null, this);
        }
    }

    @Override
    public void onDataUpdated(JSONObject data) {
        // Do nothing
    }

    @Override
    public void onConfigUpdated(boolean configOnly) {
        // A TabbarPageController without a tabbar host loads its tab on a full update; other
        // controllers defer to onLayoutCompleted through needWillAppear. Config-only updates only
        // resize.
        if (tabView instanceof TabbarPageController) {
            if (!((TabbarPageController) tabView).hasTabbarHost()) {
                if (!configOnly) {
                    loadTab(tabName);
                }
            }
        } else {
            if (!configOnly) {
                needWillAppear = true;
            }
        }
        // Same height formula as onGlobalLayout; because applyHeight records it in lastHeight, the
        // next global layout pass with that height does not resize again.
        int screenH = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        applyHeight(screenH - DensityUtils.getNavigationBarHeight(this));
        // In immersive mode the content is laid out behind the status bar, which is why
        // applyHeight subtracts the status bar only when not full screen.
        if (!AssetLoader.isNonImmersive()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    @Override
    public void onLayoutCompleted(View view) {
        // The resolver may still be null here, in which case no event fires and the menu is not
        // invalidated.
        BaseViewResolver resolver = tabView.getResolver();
        if (resolver != null) {
            String appearHandler = resolver.getEventHandler("onwillappear");
            if (appearHandler != null) {
                // A pending will-appear from loadTab takes precedence and is consumed.
                // needWillAppear is not reset, so that branch fires again on each later layout
                // completion.
                if (willAppearPending) {
                    willAppearPending = false;
                    resolver.handleEvent(resolver, appearHandler);
                } else if (needWillAppear && getNavResolver() != null) {
                    if (!getNavResolver().isEmbedded()) {
                        resolver.handleEvent(resolver, appearHandler);
                    }
                }
            }
            resolver.setEmptyView(DensityUtils.createEmptyView(this));
            // Recreates the options menu now that the nav resolver and its items exist.
            supportInvalidateOptionsMenu();
        }
        if (view != null) {
            // Child 0 of container_root is the header slot, sized to the action bar plus the
            // status bar on Lollipop and later; the page view always goes at index 1.
            LinearLayout rootView = (LinearLayout) findViewById(R.id.container_root);
            if (!isFullScreen()) {
                rootView.getChildAt(0).setVisibility(View.VISIBLE );
                int actionBarHeight = getSupportActionBar().getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBarHeight += DensityUtils.getStatusBarHeight(this); // Status bar's height
                }
                ViewGroup.LayoutParams params = rootView.getChildAt(0).getLayoutParams();
                params.height = actionBarHeight;
                rootView.getChildAt(0).setLayoutParams(params);
            }
            // Removing everything after the header keeps repeated layouts from stacking page
            // views.
            if (rootView.getChildCount() > 1) {
                rootView.removeViews(1, rootView.getChildCount() - 1);
            }
            rootView.addView(view, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }
        // Hidden even when the view is null, so a failed layout does not leave the spinner
        // spinning.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(ViewResolver resolver, String event, Object... args) {
        // "initTab" expects a String in args[0]; other event names are ignored.
        // "internal-tab-selected" stops any playing video when the user switches tabs.
        switch (event) {
            case "initTab":
                tabName = (String) args[0];
                loadTab(tabName);
                break;
            case "internal-tab-selected":
                VideoPlaybackManager.getInstance().stop();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item per object in the nav resolver's item array; with no nav resolver or no
        // items only the default menu is built.
        TBNavResolver nav = getNavResolver();
        if (nav != null) {
            JSONArray array = nav.getNavItems();
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    addMenuItem(menu, array.getJSONObject(i));
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns null when there is no page or resolver yet; callers check for that before use.
     */
    private TBNavResolver getNavResolver() {
        if (tabView != null && tabView.getResolver() != null) {
            return (TBNavResolver) tabView.getResolver().findViewResolverByType(TBNavResolver.class);
        }
        return null;
    }

    /**
     * Items are matched by title, so an existing item is reused and only its click listener is
     * replaced. A new title containing "分享" is prefixed with the uik_icon_share_light string and a
     * colon and kept in the overflow. If that resource is missing, the plain title is used.
     */
    private void addMenuItem(Menu menu, final JSONObject menuObject) {
        if (menu == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(menuObject.getString("title"))) {
                index = i;
                break;
            }
        }
        final MenuItem item;
        if (index != -1) {
            item = menu.getItem(index);
        } else {
            String title = menuObject.getString("title");
            if (title.contains("分享")){
                StringBuilder builder = new StringBuilder();
                try {
                    builder.append(getString(R.string.uik_icon_share_light)).append(":").append(title);
                } catch (Resources.NotFoundException notFound) {
                    builder.append(title);
                }
                item = menu.add(builder.toString());
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_NEVER);
            } else {
                item = menu.add(menuObject.getString("title"));
            }

        }

        // The action is read from the JSON at click time and sent to whatever resolver the page
        // holds then.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String action = menuObject.getString("action");
                tabView.getResolver().handleEvent(tabView.getResolver(), action);
                return true;
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the content view, so the cheap height comparison guards the
        // resize and relayout.
        int height = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                - DensityUtils.getNavigationBarHeight(this);
        if (lastHeight != height) {
            applyHeight(height);
            tabView.refreshLayout();
        }
    }

    /**
     * Example: h 2000, status bar 60, action bar 150, not full screen: fixHeight 1940 and
     * container 1790. Full screen and immersive gives 2000, and full screen non-immersive gives
     * 1940.
     */
    private void applyHeight(int h) {
        lastHeight = h;

        int fixHeight = lastHeight;
        boolean isFullScreen = isFullScreen();
        if (AssetLoader.isNonImmersive() || !isFullScreen) {
            fixHeight = fixHeight - DensityUtils.getStatusBarHeight(this); // Status bar height
        }

        if (!isFullScreen) {
            int containerHeight = fixHeight - this.getSupportActionBar().getHeight();
            tabView.setContainerHeight(containerHeight);
        } else {
            tabView.setContainerHeight(fixHeight);
        }
    }


    /**
     * Marks the tab for reload on resume before doing anything else. For a TabbarPageController it
     * commits the page name and properties to the data source.
     */
    private void loadTab(String tab) {
        resumeLoadPending = true;
        if (tabView instanceof TabbarPageController) {
            DataSource source = AdapterManager.getInstance().getDataSource();
            source.setPageName(this, ((TabbarPageController) tabView).pageName);
            // Keys are added in a fixed order, so later ones override earlier ones. The URI query
            // parameters go first, then spm-cnt (spm "a.b" becomes "a.b.0.0"), node_id, account_id
            // and trackInfo entries, and tab_name last.
            HashMap params = new HashMap<>();
            Uri data = getIntent().getData();
            if (data != null) {
                for (String key : data.getQueryParameterNames()) {
                    params.put(key, data.getQueryParameter(key));
                }
            }
            String spm = ((TabbarPageController) tabView).getSpm();
            if (spm != null) {
                params.put("spm-cnt", spm + ".0.0");
            }
            String nodeId = ((TabbarPageController) tabView).getNodeId();
            if (nodeId != null) {
                params.put("node_id", nodeId);
            }
            String accountId = ((TabbarPageController) tabView).getAccountId();
            if (accountId != null) {
                params.put("account_id", accountId);
            }
            JSONObject trackInfo = ((TabbarPageController) tabView).getTrackInfo();
            if (trackInfo != null) {
                params.putAll(trackInfo);
            }
            if (tab != null) {
                params.put("tab_name", tab);
            }
            source.setPageProperties(this, params);
            source.commit(this, null);
        } else {
            // Other controllers fire "onwillappear" now, or defer it through willAppearPending
            // until onLayoutCompleted has a resolver.
            BaseViewResolver resolver = tabView.getResolver();
            if (resolver != null) {
                String appearHandler = resolver.getEventHandler("onwillappear");
                if (appearHandler != null) {
                    resolver.handleEvent(resolver, appearHandler);
                }
            } else {
                willAppearPending = true;
            }
        }
    }

    public boolean isFullScreen() {
        return tabView.isFullScreen();
    }
}
