/*
 * Drives the title bar of a mini-app page. It builds or adopts a TRiverTitleView and seeds a back
 * and a more action. On setPage it passes the page to each action, adds left actions and menu
 * items by page kind and app filter, then applies title, logo, status-bar style, visibility,
 * background and transparency from the page's title bar style. A static set of app ids, shared by
 * all instances, marks apps that have navigated past their first page, and hide and show keep that
 * set in step with which presenter is on screen. Most appearance setters write straight to the
 * view and report success.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.app.DebugPanelController;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.config.RequestConfig;
import com.alibaba.triver.kit.api.utils.AppFilter;
import com.alibaba.triver.kit.api.utils.ConfigUtils;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.widget.TitleBarAction;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.api.widget.action.TitleAware;
import com.alibaba.triver.kit.widget.action.BackAction;
import com.alibaba.triver.kit.widget.action.HomeIconAction;
import com.alibaba.triver.kit.widget.action.ImageAction;
import com.alibaba.triver.kit.widget.action.MoreAction;
import com.alibaba.triver.kit.widget.action.TitleAction;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * TitleBarPresenter处理A页面的标题栏，绝大部分actions都会配置在这里<br>
 */
public class TitleBarPresenter implements TitleBar {
    /**
     * Static, so every presenter in the process shares it; an app id here makes updateMenuActions
     * give even a first page a home icon.
     */
    protected static Set<String> pageHistory = new HashSet<>();

    protected TRiverTitleView titleBar;
    /**
     * Set by setPage; most methods dereference it without a check, so they must run after setPage.
     */
    protected PageContext appContext;

    protected Context context;
    /**
     * Snapshot taken by hide of whether the app id was in pageHistory, so show can put it back.
     */
    protected boolean pageWasRecorded;
    /**
     * Last value passed to setTransparentTitleBar, returned by isTransparent.
     */
    protected boolean transparent;
    /**
     * Lets the background executor post menu changes back to the main thread, where views may be
     * touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The view handed out by getContentView; built by wrapTitleBarInContainer or supplied to the
     * view constructor.
     */
    private FrameLayout titleBarContainer;

    /**
     * At most one custom left image action exists; created on first use and reused afterwards.
     */
    private ImageAction leftImageAction;

    /**
     * Same single-instance rule as leftImageAction, for the right side.
     */
    private ImageAction rightImageAction;

    public TitleBarPresenter(Context context) {
        this.context = context;
        titleBar = new TRiverTitleView(context);
        addDefaultActions();
        // Wrapping comes last so the container holds a title view that already has its default
        // actions.
        wrapTitleBarInContainer();
    }

    /**
     * Adopts an inflated layout: the view must be a FrameLayout holding a child with id
     * triver_title_bar_view, or the cast or the lookup fails.
     */
    public TitleBarPresenter(View view) {
        this.titleBarContainer = (FrameLayout)view;
        this.titleBar = view.findViewById(R.id.triver_title_bar_view);
        this.context = view.getContext();
        // All four action groups are cleared so the defaults added next are not doubled up with
        // actions left over from the reused layout.
        this.titleBar.clearLeftActions();
        this.titleBar.clearRightActions();
        this.titleBar.clearBottomAction();
        this.titleBar.clearCenterActions();
        addDefaultActions();
    }

    private void wrapTitleBarInContainer() {
        // A view can have only one parent, and addView throws if the title view is still attached
        // elsewhere.
        if (titleBar.getParent() != null) {
            ((ViewGroup)titleBar.getParent()).removeView(titleBar);
        }
        this.titleBarContainer = new FrameLayout(context);
        this.titleBarContainer.setId(R.id.triver_title_bar_view_container);
        this.titleBarContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.titleBarContainer.addView(titleBar);
    }

    protected void addDefaultActions() {
        titleBar.addLeftAction(new BackAction());
        titleBar.addRightAction(new MoreAction(titleBar));
    }

    @Override
    public void setPage(final PageContext page) {
        this.appContext = page;
        // Existing actions get the page before updateMenuActions adds new ones, which set their
        // own page.
        for (TitleBarAction action : titleBar.getActions()) {
            action.setPage(page);
        }
        updateMenuActions(page);
        // Menu and left actions are settled before styling, so the title set by refreshTitleBar
        // lands on the final action set.
        refreshTitleBar();
    }

    protected void updateMenuActions(PageContext page) {
        IMenuAction menuAction;
        // Reaching the index page clears the app's history entry, so later first pages get no home
        // icon until the user leaves a first page again.
        if (page.isIndexPage()) {
            TitleAction titleAction = new TitleAction(titleBar);
            titleAction.setPage(page);
            titleBar.addLeftAction(titleAction);
            pageHistory.remove(page.getApp().getAppId());
            menuAction = (IMenuAction)titleBar.getAction(IMenuAction.class);
            menuAction.addMenuItem(IMenuAction.MENU_TYPE.SHARE);
            menuAction.addMenuItem(IMenuAction.MENU_TYPE.ABOUT);
        } else {
            //首页setPage时还没有history, 进入子页面时添加回退按钮;
            //第一页如果已经被退出,后续导航也需添加回退按钮;
            if (!page.isFirstPage() || pageHistory.contains(page.getApp().getAppId())) {
                // Example: the app's second page has isFirstPage false, so its id is recorded; a
                // first page shown later for the same app finds the id and also gets a home icon.
                pageHistory.add(page.getApp().getAppId());
                HomeIconAction homeIconAction = new HomeIconAction();
                titleBar.addLeftAction(homeIconAction);
                homeIconAction.setPage(page);
            }
            final IMenuAction pageMenuAction = (IMenuAction)titleBar.getAction(IMenuAction.class);
            // For these apps only the authorize-settings item may be added, and only if the app is
            // authorizing.
            if (AppFilter.isSpecialApp(appContext.getAppInfo())) {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL)
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                // The authorizing check runs on the NORMAL executor; only the menu
                                // change is posted back to the main thread.
                                if (appContext.getApp().isAuthorizing()) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageMenuAction != null) {
                                                pageMenuAction.addMenuItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            } else if (!AppFilter.isBlockedApp(appContext.getAppInfo())) {
                if (!page.isFirstPage()) {
                    // A subpage clears existing items before adding share and about; a first page
                    // adds them to whatever items it already has.
                    pageMenuAction.clearMenuItems();
                    pageMenuAction.addMenuItem(IMenuAction.MENU_TYPE.SHARE);
                    pageMenuAction.addMenuItem(IMenuAction.MENU_TYPE.ABOUT);
                } else {
                    pageMenuAction.addMenuItem(IMenuAction.MENU_TYPE.SHARE);
                    pageMenuAction.addMenuItem(IMenuAction.MENU_TYPE.ABOUT);
                }
            }
        }

        //debug
        IMenuAction action = (IMenuAction)titleBar.getAction(IMenuAction.class);
        // The debug item needs all three: an app, a debuggable app type and debug request mode;
        // the show_debug_panel setting also opens the panel if the app supports it.
        if (page.getApp() != null
                && DebugUtils.isDebuggable(page.getApp().getAppType()) && RequestConfig.isDebugMode()) {
            action.addMenuItem(IMenuAction.MENU_TYPE.DEBUG);
            if (ConfigUtils.getBoolean("show_debug_panel", false)
                    && appContext.getApp() instanceof DebugPanelController) {
                ((DebugPanelController)appContext.getApp()).setDebugPanelVisible(true);
            }
        }
    }

    protected void refreshTitleBar() {

        // Listeners are set on every refresh and read appContext when clicked, so they act on the
        // latest page.
        titleBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContext.getApp().close();
            }
        });
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The soft keyboard is hidden before going back; any failure here is swallowed
                    // so back() still runs.
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Throwable throwable) {
                }

                appContext.getApp().back();
            }
        });

        if (appContext.getApp() != null) {
            // App title and logo are defaults; a non-empty style title further down replaces this
            // title.
            titleBar.setTitle(appContext.getApp().getTitle());
            titleBar.setLogo(appContext.getApp().getLogo());
        }

        if (appContext != null && appContext.getTitleBarStyle() != null) {
            // false is passed only when statusBarStyle is exactly "light"; null or any other value
            // passes true, and the view gets the same string.
            StatusBarUtils.setLightStatusBar(getHostActivity(), !"light".equals(appContext.getTitleBarStyle().statusBarStyle));
            titleBar.setStyle(appContext.getTitleBarStyle().statusBarStyle);
        } else {
            // With no style the status bar gets true and the view a null style.
            StatusBarUtils.setLightStatusBar(getHostActivity(), true);
            titleBar.setStyle(null);
        }

        //update title bar style
        if (appContext.getTitleBarStyle() != null && !TextUtils.isEmpty(appContext.getTitleBarStyle().title)) {
            titleBar.setTitle(appContext.getTitleBarStyle().title);
        }

        if (appContext.getTitleBarStyle() != null && !TextUtils.isEmpty(appContext.getTitleBarStyle().titleImageUrl)) {
            TitleAware titleAware = getAction(TitleAware.class);
            if (titleAware != null) {
                titleAware.setTitleImageUrl(appContext.getTitleBarStyle().titleImageUrl);
            }
        }

        if (appContext.getTitleBarStyle() != null && !appContext.getTitleBarStyle().titleBarVisible) {
            // A style that hides the bar hides it with NavigatorBarAnimType.NULL.
            titleBar.hideTitleBar(NavigatorBarAnimType.NULL);
        }

        // Background comes before transparency because the color setter forces alpha 255; the
        // transparency call then decides the final alpha.
        applyTitleBackground();

        setTransparentTitleBar(appContext.getTitleBarStyle() != null && appContext.getTitleBarStyle().transparent);
    }

    /**
     * A non-empty background image wins over the color, and with neither the color is white.
     * Example: image "" and color null give setTitleBarBgColor("#FFFFFF").
     */
    private void applyTitleBackground() {
        String bgColor;
        String backgroudImage;
        bgColor = appContext.getTitleBarStyle() == null ? null :
                appContext.getTitleBarStyle().backgroundColor;
        backgroudImage = appContext.getTitleBarStyle() == null ? null :
                appContext.getTitleBarStyle().backgroundImage;
        if (TextUtils.isEmpty(backgroudImage)) {
            if (!TextUtils.isEmpty(bgColor)) {
                setTitleBarBgColor(bgColor);
            } else {
                setTitleBarBgColor("#FFFFFF");
            }
        } else {
            setBackgroundImage(backgroudImage);
        }
    }

    @Override
    public boolean addCustomRightAction(String icon, final View.OnClickListener listener) {
        // Wraps the caller's listener to log a CustomizeNavButton event tagged index or subpage
        // first; with a null listener the event is still logged.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtils.trackEvent(appContext, "CustomizeNavButton", new Pair<String, String>("miniapp_object_type", appContext.isIndexPage()
                        ? "index" : "subpage"));
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        // Only one right ImageAction is kept: a repeated call replaces its image and listener instead of
        // adding a second button.
        ImageAction action = rightImageAction;
        if (action == null) {
            action = new ImageAction();
            titleBar.addRightAction(action);
            rightImageAction = action;
            action.loadImage(icon, l);
        } else {
            action.loadImage(icon, l);
        }
        // Always true, whether the action was created or reused.
        return true;
    }

    @Override
    public boolean addCustomLeftAction(Drawable icon, final View.OnClickListener listener) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtils.trackEvent(appContext, "CustomizeNavButton", new Pair<String, String>("miniapp_object_type", appContext.isIndexPage()
                        ? "index" : "subpage"));
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        // As with the right side, one left ImageAction is reused and only its drawable and
        // listener change.
        ImageAction action = leftImageAction;
        if (action == null) {
            action = new ImageAction();
            titleBar.addLeftAction(action);
            leftImageAction = action;
            action.showDrawable(icon, l);
        } else {
            action.showDrawable(icon, l);
        }
        return true;
    }

    @Override
    public void setBackgroundImage(String url) {
        IImageProxy.ImageOptions options = new IImageProxy.ImageOptions();
        options.loadMode = 1;
        RVProxy.get(IImageProxy.class).loadImage(url, options, new IImageProxy.ImageLoadCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                // A failed load leaves the current background in place.
                if (drawable == null) {
                    return;
                }
                titleBar.setTitleBarBgDrawable(drawable);
            }
        });
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        titleBar.setTitleBarBgDrawable(drawable);
        // Forces the bar opaque so the new drawable shows even after a transparent style.
        titleBar.setTitleBarAlpha(255);
    }

    @Override
    public void setTitleBarBgColor(String color) {
        // The string is parsed by DebugUtils.parseColor and the bar forced opaque.
        titleBar.setTitleBarBgColor(DebugUtils.parseColor(color));
        titleBar.setTitleBarAlpha(255);
    }

    @Override
    public void refresh() {
        // Refresh only reapplies the background; title and actions stay as they are.
        applyTitleBackground();
    }

    @Override
    public void onPageVisible() {
        applyTitleBackground();
        // Restores background and transparency in the same order as refreshTitleBar when the page
        // comes back into view.
        setTransparentTitleBar(appContext.getTitleBarStyle() == null ? false : appContext.getTitleBarStyle().transparent);
    }

    @Override
    public int getTitleBarHeight() {
        return titleBar.getBarHeight();
    }

    @Override
    public boolean setAnimTypeStart(NavigatorBarAnimType type) {
        titleBar.showTitleBar(type);
        return true;
    }

    @Override
    public boolean setAnimTypeEnd(NavigatorBarAnimType type) {
        titleBar.hideTitleBar(type);
        return true;
    }

    @Override
    public boolean setStatusBarStyle(String style) {
        StatusBarUtils.setLightStatusBar(getHostActivity(), !"light".equals(style));
        titleBar.setStyle(style);
        return true;
    }

    /**
     * Prefers the title view's own context, else asks the environment service for the top
     * activity.
     */
    private Activity getHostActivity() {
        if (titleBar.getContext() instanceof Activity) {
            return (Activity)titleBar.getContext();
        }

        return (Activity)RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
    }

    @Override
    public boolean setTitleInfo(String title, String subTitle, String imageUrl, String imageWidth) {
        // An image URL takes precedence over text and returns true even if no TitleAware action
        // exists; with no URL a null title returns false, while an empty title is still set.
        if (!TextUtils.isEmpty(imageUrl)) {
            TitleAware titleAware = getAction(TitleAware.class);
            if (titleAware != null) {
                titleAware.setTitleImageUrl(imageUrl);
            }
            return true;
        } else {
            if (title != null) {
                titleBar.setTitle(title);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setTitleWithDrawable(String title, String subTitle, Drawable image, String imageWidth) {
        // Same precedence as setTitleInfo, using the drawable instead of a URL.
        if (image != null) {
            TitleAware titleAware = getAction(TitleAware.class);
            if (titleAware != null) {
                titleAware.setTitleImage(image);
            }
            return true;
        } else {
            if (title != null) {
                titleBar.setTitle(title);
                return true;
            }
            return false;
        }
    }

    /**
     * 判断titleBar的底部Bg是否是颜色如果是颜色得到对应Color
     *
     * @return Color
     */
    @Override
    public long getContentBgColor() {
        // Zero unless the background is a ColorDrawable; the int color widens with its sign, so
        // opaque white 0xFFFFFFFF comes back as -1.
        long titleBarBgColor = 0;
        if (titleBar.getContentBgDrawable() instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable)titleBar.getContentBgDrawable();
            titleBarBgColor = colorDrawable.getColor();
        }
        return titleBarBgColor;
    }

    @Override
    public boolean setLogoUrl(String url) {
        titleBar.setLogo(url);
        return true;
    }

    @Override
    public void show() {
        titleBar.onShow();
        // Puts back the app id only if hide found it recorded, so the history survives this page
        // being hidden and shown again.
        if (appContext != null && pageWasRecorded) {
            pageHistory.add(appContext.getApp().getAppId());
        }
    }

    @Override
    public boolean setTransparentTitleBar(boolean transparent) {
        if (transparent) {
            // Transparent means alpha 0 and background color 0; opaque means alpha 255 on a white
            // resource.
            titleBar.setTitleBarAlpha(0);
            titleBar.setBackgroundColor(0);
        } else {
            titleBar.setTitleBarAlpha(255);
            titleBar.setBackgroundResource(android.R.color.white);
        }
        this.transparent = transparent;
        return true;
    }

    @Override
    public boolean applyAlpha(int alpha) {
        titleBar.setTitleBarAlpha(alpha);
        return true;
    }

    @Override
    public boolean removeAction(String name) {
        return false;
    }

    @Override
    public void hide() {
        titleBar.onHide();
        if (appContext != null) {
            // Snapshot before removal, so show can restore it. Example: with the id present, hide
            // sets pageWasRecorded true and removes the id, and a later show adds it back.
            pageWasRecorded = pageHistory.contains(appContext.getApp().getAppId());
            pageHistory.remove(appContext.getApp().getAppId());
        }
    }

    @Override
    public boolean toggleBackAction() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return transparent;
    }

    @Override
    public View getContentView() {
        // Returns the container, not the bare title view, so callers lay out the wrapper.
        return titleBarContainer;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public <T> T getAction(Class<T> type) {
        return titleBar != null ? titleBar.getAction(type) : null;
    }

    @Override
    public boolean hasBottomAction() {
        return false;
    }

    @Override
    public boolean handleAction(String action, Map<String, Object> params) {
        return false;
    }

    @Override
    public void addFavorAction() {}

    @Override
    public void destroy() {
        // Guarded because destroy may be called on a presenter whose title view was never found.
        if (titleBar != null) {
            titleBar.onDestroy();
        }
    }


}
