/*
 * Wraps a TRiverTitleView in a FrameLayout container and configures it from a PageContext. The
 * constructors install a close/more action, plus a back action when the hosting Activity's intent
 * carries the push-in flag. setPage then hands the page to every existing action, adds
 * page-specific actions and menu items, and applies title, logo, status bar style, progress and
 * logo visibility, background and transparency. Background setters are ignored for non-home pages
 * unless the page's title bar style requests a background. Most methods read page without setting
 * it, so setPage must be called first. When the dark-mode proxy is present and enabled, the "dark"
 * style becomes "light" and a white background becomes black.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverApp;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.utils.AppFilter;
import com.alibaba.triver.kit.api.utils.ConfigUtils;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.config.RequestConfig;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.api.widget.TitleBarCallbacks;
import com.alibaba.triver.kit.api.widget.action.BackActionApi;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.api.widget.action.LogoAction;
import com.alibaba.triver.kit.api.widget.action.ProgressAction;
import com.alibaba.triver.kit.widget.action.BackAction;
import com.alibaba.triver.kit.widget.action.BackHomeAction;
import com.alibaba.triver.kit.widget.action.CloseMoreAction;
import com.alibaba.triver.kit.widget.action.FavorAction;
import com.alibaba.triver.kit.widget.action.HomeAction;
import com.alibaba.triver.kit.widget.action.TextMenuAction;
import com.alibaba.triver.kit.widget.action.TitleAction;
import com.alibaba.triver.utils.CommonUtils;

import java.util.Map;

/**
 * Base TitleBar Wrapper, only handle entities input and delegate actions to TRiverTitleView
 */
public class PlainTitleBar implements TitleBar, TitleBarCallbacks {

    /**
     * Written only by setTransparentTitleBar and reported by isTransparent; it also selects the
     * container's gradient background.
     */
    protected boolean transparent;
    /**
     * Owns every action and view this wrapper configures; almost every method delegates to it.
     */
    protected TRiverTitleView titleView;
    protected PageContext page;
    protected Context context;
    /**
     * Root view returned by getContentView; it holds titleView and takes the gradient drawable
     * when the bar is transparent.
     */
    protected FrameLayout container;
    /**
     * Posts work from the background executor back to the UI thread, because menu items are view
     * state and must change there.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds a fresh title view, installs the default actions and only then wraps it, so the
     * container exists before force-dark is disabled on it.
     */
    public PlainTitleBar(Context context) {
        this.context = context;
        titleView = new TRiverTitleView(this.context);
        addDefaultActions();
        initContainer();
        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
            RVProxy.get(IDarkModeProxy.class).disableForceDark(container);
        }
    }

    /**
     * Reuses an inflated layout, so the view must be a FrameLayout holding a TRiverTitleView with
     * id triver_title_bar_view. All four action groups are cleared first so that only the defaults
     * added afterwards remain.
     */
    public PlainTitleBar(View view) {
        this.container = (FrameLayout) view;
        this.titleView = (TRiverTitleView) view.findViewById(R.id.triver_title_bar_view);
        this.context = view.getContext();
        this.titleView.clearLeftActions();
        this.titleView.clearBottomAction();
        this.titleView.clearCenterActions();
        this.titleView.clearRightActions();
        addDefaultActions();
    }

    /**
     * A View can have only one parent and addView throws IllegalStateException otherwise, so the
     * title view is detached from any earlier parent first.
     */
    private void initContainer() {
        if (titleView.getParent() != null) {
            ((ViewGroup) titleView.getParent()).removeView(titleView);
        }
        container = new FrameLayout(context);
        container.setId(R.id.triver_title_bar_view_container);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(titleView);
    }

    /**
     * The close/more action always goes on the right. The back action added here on push-in is why
     * addPageActions skips its own home and back actions in that case.
     */
    protected void addDefaultActions() {
        this.titleView.addRightAction(new CloseMoreAction(titleView));
        if (isWmlPushIn()) {
            titleView.addLeftAction(new BackAction());
        }
    }

    /**
     * Reads the boolean intent extra "_wml_push_in"; any context that is not an Activity yields
     * false.
     */
    private boolean isWmlPushIn() {
        if (context instanceof Activity) {
            return ((Activity) context).getIntent().getBooleanExtra("_wml_push_in", false);
        }
        return false;
    }

    /**
     * All conditions must hold: the config group "group_windmill_common" is non-empty,
     * favor_enable is exactly "true" (TextUtils.equals is case-sensitive, so "TRUE" fails), the
     * app is logged in and the page is a favor page.
     */
    private boolean isFavorEnabled() {
        Map<String, String> tconfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        return tconfig != null && !tconfig.isEmpty()
            && TextUtils.equals(tconfig.get("favor_enable"), "true")
            && page.getApp().isLogin()
            && page.isFavor();
    }

    /**
     * The order matters. Existing actions receive the page first and the view attaches it.
     * Page-specific actions are then added with the page already set on them. setupTitleBar runs
     * last because it reads the page's style and actions.
     */
    @Override
    public void setPage(PageContext page) {
        this.page = page;
        for (Action3 action : titleView.getActions()) {
            action.setPage(this.page);
        }
        titleView.attachPage(this.page);
        addPageActions(this.page);
        setupTitleBar();
    }

    /**
     * Chooses actions for three cases: a home page not pushed in, and otherwise special apps,
     * center apps or all other apps. Afterwards a DEBUG menu item is appended in every case when
     * the app's debug config is enabled and RequestConfig is in debug mode.
     */
    protected void addPageActions(PageContext page) {
        if (page.isHome() && !isWmlPushIn()) {
            HomeAction backHomeAction = new HomeAction();
            backHomeAction.setPage(page);
            titleView.addLeftAction(backHomeAction);
            IMenuAction menuAction = titleView.getAction(IMenuAction.class);
            menuAction.addMenuItem(IMenuAction.MENU_TYPE.SHARE);
            menuAction.addMenuItem(IMenuAction.MENU_TYPE.ABOUT);
            if (isFavorEnabled()) {
                FavorAction favorAction = new FavorAction(page);
                titleView.addRightAction(favorAction);
            } else {
                // When favor is disabled the home action stays in the left group but is hidden.
                backHomeAction.setVisible(false);
            }

            // Adds a LEFT_OF rule so the left panel is laid out to the left of the right panel,
            // keeping the two from overlapping on the home page.
            View leftPanel = titleView.findViewById(R.id.left_panel);
            View rightPanel = titleView.findViewById(R.id.right_panel);
            RelativeLayout.LayoutParams leftPanelLP = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
            leftPanelLP.addRule(RelativeLayout.LEFT_OF, rightPanel.getId());
            leftPanel.setLayoutParams(leftPanelLP);

        } else {
            TitleAction titleAction = new TitleAction();
            titleAction.setPage(page);

            // Only sub pages get their own back action here, and only when the push-in back action
            // was not already added.
            if (page.isSubPage() && !isWmlPushIn()) {
                BackAction backAction = new BackAction();
                backAction.setPage(page);
                titleView.addLeftAction(backAction);
            }
            final IMenuAction menuAction = titleView.getAction(IMenuAction.class);
            // For special apps the authorize-setting check runs on the NORMAL executor. The
            // AUTHORIZE_SETTING item is added on the main thread through mainHandler, and only
            // when the app reports such a setting and authorization is not disabled.
            if (AppFilter.isSpecialApp(this.page.getAppId())) {
                if (!CommonUtils.isAuthorizeDisabled()) {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                        @Override
                        public void run() {
                            if (PlainTitleBar.this.page.getApp().hasAuthorizeSetting()) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (menuAction != null) {
                                            menuAction.addMenuItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (AppFilter.isCenterApp(this.page.getAppId())) {
                menuAction.addMenuItem(IMenuAction.MENU_TYPE.HOME);
                titleView.addCenterAction(titleAction, 0);
            } else {
                // Top-level pages clear existing items first so the menu is exactly HOME, SHARE,
                // ABOUT. Sub pages append the same three to whatever items are already present.
                if (!page.isSubPage()) {
                    menuAction.clearMenuItems();
                    menuAction.addMenuItem(IMenuAction.MENU_TYPE.HOME);
                    menuAction.addMenuItem(IMenuAction.MENU_TYPE.SHARE);
                    menuAction.addMenuItem(IMenuAction.MENU_TYPE.ABOUT);
                    if (page.getTitleBarStyle() != null && page.getTitleBarStyle().showTitleBarBg) {
                        titleView.addCenterAction(titleAction, 0);
                    }
                } else {
                    menuAction.addMenuItem(IMenuAction.MENU_TYPE.HOME);
                    menuAction.addMenuItem(IMenuAction.MENU_TYPE.SHARE);
                    menuAction.addMenuItem(IMenuAction.MENU_TYPE.ABOUT);
                    if (page.getTitleBarStyle() != null && page.getTitleBarStyle().showTitleBarBg) {
                        titleView.addCenterAction(titleAction, 0);
                    }
                }
            }
        }
        if (page.getApp() != null && DebugUtils.isDebugEnabled(page.getApp().getDebugConfig()) && RequestConfig.isDebugMode()) {
            IMenuAction menuAction =  titleView.getAction(IMenuAction.class);
            menuAction.addMenuItem(IMenuAction.MENU_TYPE.DEBUG);
            // The config switch defaults to false, and the panel flag is set only on TriverApp
            // instances.
            boolean showDebugPanel = ConfigUtils.getBoolean("show_debug_panel", false);
            if (showDebugPanel && this.page.getApp() instanceof TriverApp) {
                ((TriverApp) this.page.getApp()).setShowDebugPanel(true);
            }
        }
    }

    private void setupTitleBar() {
        // Closing exits the whole app, not just the page.
        titleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.getApp().exit();
            }
        });
        titleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before navigating back. Any exception from the input
                // method service is swallowed so that goBack still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) PlainTitleBar.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Throwable e) {
                    // ignore
                }
                page.getApp().goBack();
            }
        });
        if (page.getApp() != null) {
            titleView.setTitle(page.getApp().getTitle());
            titleView.setLogo(page.getApp().getLogo());
        }
        // Resolves the style. With dark mode on, "dark" becomes "light", and an empty style is
        // applied as "light". Status bar icons turn dark only for "dark". For example, style
        // "dark" with dark mode on gives light icons and the view style "light". Without a style
        // object the icons are light and the style is null.
        String style = null;
        if (page != null && page.getTitleBarStyle() != null) {
            style = page.getTitleBarStyle().style;
            if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                if (TextUtils.equals(style, "dark")) {
                    style = "light";
                }
            }
            // The cast requires the title view's context to be an Activity.
            StatusBarUtils.setDarkStatusBar((Activity) titleView.getContext(), "dark".equals(style));
            titleView.setStyle(TextUtils.isEmpty(style) ? "light" : style);
        } else {
            StatusBarUtils.setDarkStatusBar((Activity) titleView.getContext(), false);
            titleView.setStyle(null);
        }

        // A style title replaces the app title only on non-home pages.
        if (page.getTitleBarStyle() != null && page.getTitleBarStyle().titleText != null && !page.isHome()) {
            titleView.setTitle(page.getTitleBarStyle().titleText);
        }


        // Progress shows only when a style exists with showProgress true. The logo shows only when
        // showLogo is explicitly true and is hidden when it is unset.
        ProgressAction progressAction = titleView.getAction(ProgressAction.class);
        if (progressAction != null) {
            progressAction.setVisibility((page.getTitleBarStyle() != null ? page.getTitleBarStyle().showProgress : false)
                    ? View.VISIBLE : View.GONE);
        }
        LogoAction logoAction = titleView.getAction(LogoAction.class);
        if (logoAction != null) {
            if (page.getTitleBarStyle() != null && page.getTitleBarStyle().showLogo != null) {
                logoAction.setVisibility(page.getTitleBarStyle().showLogo ? View.VISIBLE : View.GONE);
            } else {
                logoAction.setVisibility(View.GONE);
            }
        }
        titleView.setTag(page.getTitleBarStyle()!= null ? page.getTitleBarStyle().tag : null);

        // Transparency is applied after the background, so any fallback colors it sets are the
        // ones that remain.
        updateTitleBarBackground();
        setTransparentTitleBar(page.getTitleBarStyle() != null ? page.getTitleBarStyle().transparentTitleBar : false);
    }

    /**
     * A background image takes precedence over the color. In dark mode a titleColor that parses to
     * white is replaced by "#000000". With neither value, setTitleBarBgColor receives null and
     * falls back to its default.
     */
    private void updateTitleBarBackground() {
        String titleBarBg = null;
        String backgroundImage = null;
        if (page.getTitleBarStyle() != null) {
            backgroundImage = page.getTitleBarStyle().backgroundImage;
            titleBarBg = page.getTitleBarStyle().titleColor;

            if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                if (DebugUtils.parseColor(titleBarBg) == Color.WHITE) {
                    titleBarBg = "#000000";
                }
            }
        }

        if (TextUtils.isEmpty(backgroundImage)) {
            setTitleBarBgColor(titleBarBg);
        } else {
            setBackgroundImage(backgroundImage);
        }
    }

    /**
     * Handles only "share", "cart" and "service"; any other action, or a call without a page,
     * returns false. All three reuse the first TextMenuAction, adding one only if none exists, so
     * each call sets the button on that single instance.
     */
    @Override
    public boolean handleAction(final String action, final Map<String, Object> params) {
        if (page == null) {
            return false;
        }
        if (TextUtils.equals(action, "share")) {
            TextMenuAction shareMenu = titleView.getAction(TextMenuAction.class);
            if (shareMenu == null) {
                shareMenu = new TextMenuAction();
                titleView.addRightAction(shareMenu);
            }
            shareMenu.setButton(R.string.triver_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page != null) {
                        // Sends the "onShare" event with an empty JSON object; the page is checked
                        // again at click time.
                        page.getApp().sendEvent("onShare", new JSONObject());
                    }
                }
            });
            return true;
        }

        if (TextUtils.equals(action, "cart")) {
            TextMenuAction cartMenu = titleView.getAction(TextMenuAction.class);
            if (cartMenu == null) {
                cartMenu = new TextMenuAction();
                titleView.addRightAction(cartMenu);
            }
            cartMenu.setButton(R.string.triver_cart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null params map is used as-is, so "fromAppId" is put into the caller's
                    // map. The operation callback ignores the result.
                    Map<String, Object> bundle = params == null ? new JSONObject() : params;
                    bundle.put("fromAppId", page.getApp().getAppId());
                    ExtensionPoint.as(IEBizProxy.class).create().openCart(context, page, bundle, new IEBizProxy.OperationCallback() {
                        @Override
                        public void onResult(String errorCode, String event, JSONObject result) {

                        }
                    });
                }
            });
            return true;
        }

        if (TextUtils.equals(action, "service")) {
            TextMenuAction chartMenu = titleView.getAction(TextMenuAction.class);
            if (chartMenu == null) {
                chartMenu = new TextMenuAction();
                titleView.addRightAction(chartMenu);
            }
            chartMenu.setButton(R.string.triver_service, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same bundle handling as the cart button, but opens chat instead.
                    Map<String, Object> bundle = params == null ? new JSONObject() : params;
                    bundle.put("fromAppId", page.getApp().getAppId());
                    ExtensionPoint.as(IEBizProxy.class).create().openChat(context, page, bundle, new IEBizProxy.OperationCallback() {
                        @Override
                        public void onResult(String errorCode, String event, JSONObject result) {

                        }
                    });
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void setBackgroundImage(String url) {
        // The same guard appears in all three background setters: a non-home page whose style is
        // missing or lacks showTitleBarBg keeps its background, while a null page passes through.
        if (page != null && !page.isHome() && (page.getTitleBarStyle() == null || !page.getTitleBarStyle().showTitleBarBg)) {
            return;
        }
        IImageProxy.ImageOptions imageOptions = new IImageProxy.ImageOptions();
        imageOptions.type = 1;
        // The image loads asynchronously through IImageProxy, and a null drawable leaves the
        // current background unchanged.
        RVProxy.get(IImageProxy.class).loadImage(url, imageOptions, new IImageProxy.ImageCallback() {
            @Override
            public void onImageLoaded(Drawable drawable) {
                if (drawable == null) {
                    return;
                }
                titleView.setTitleBarBgDrawable(drawable);
            }
        });
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (page != null && !page.isHome() && (page.getTitleBarStyle() == null || !page.getTitleBarStyle().showTitleBarBg)) {
            return;
        }
        titleView.setTitleBarBgDrawable(drawable);
    }

    @Override
    public void setTitleBarBgColor(String color) {
        if (page != null && !page.isHome() && (page.getTitleBarStyle() == null || !page.getTitleBarStyle().showTitleBarBg)) {
            return;
        }

        // A null or empty color falls back to "#111111" before DebugUtils.parseColor converts it.
        if (TextUtils.isEmpty(color)) {
            color = "#111111";
        }
        titleView.setTitleBarBgColor(DebugUtils.parseColor(color));
    }

    @Override
    public void refresh() {
        updateTitleBarBackground();
    }

    /**
     * Reapplies background and transparency from the current style each time the page becomes
     * visible.
     */
    @Override
    public void onPageVisible() {
        updateTitleBarBackground();
        setTransparentTitleBar(page.getTitleBarStyle() == null ? false : page.getTitleBarStyle().transparentTitleBar);
    }

    @Override
    public int getTitleBarHeight() {
        return titleView.getBarHeight();
    }


    @Override
    public boolean setStatusBarStyle(String style) {
        // Always reports success; only "dark" gives dark status bar icons.
        StatusBarUtils.setDarkStatusBar((Activity) titleView.getContext(), "dark".equals(style));
        titleView.setStyle(style);
        return true;
    }

    @Override
    public boolean setTitleInfo(String title, String subtitle, String logo, String tag) {
        // Favor pages keep their title and return false. Subtitle, logo and tag are ignored.
        if (page.isFavor()) {
            return false;
        }
        titleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitleWithDrawable(String title, String subtitle, Drawable drawable, String tag) {
        // A null title or a favor page returns false; the drawable, subtitle and tag are ignored.
        if (title == null) {
            return false;
        }
        if (page.isFavor()) {
            return false;
        }
        titleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setAnimTypeStart(NavigatorBarAnimType type) {
        return false;
    }

    @Override
    public boolean setAnimTypeEnd(NavigatorBarAnimType type) {
        return false;
    }

    @Override
    public long getContentBgColor() {
        // The int color is widened to long with its sign, so opaque white 0xFFFFFFFF comes back as
        // -1. Backgrounds that are not a ColorDrawable give 0.
        if (titleView.getContentBgDrawable() instanceof ColorDrawable) {
            return ((ColorDrawable) titleView.getContentBgDrawable()).getColor();
        }
        return 0;
    }

    @Override
    public boolean addCustomLeftAction(Drawable img, View.OnClickListener callback) {
        return false;
    }

    @Override
    public boolean addCustomRightAction(String text, View.OnClickListener callback) {
        return false;
    }

    @Override
    public boolean setLogoUrl(String url) {
        titleView.setLogo(url);
        return true;
    }

    @Override
    public void show() {
        titleView.onShow();
    }

    @Override
    public boolean setTransparentTitleBar(boolean transparentTitleBar) {
        // Home pages follow the argument. Non-home pages are opaque only when the style has
        // showTitleBarBg and transparency was not requested; otherwise they become transparent
        // whatever the argument. For example, a non-home page with no style and false still ends
        // up transparent. Opaque means a white background and alpha 255; transparent means alpha 0
        // and a clear background.
        if (page.isHome()) {
            this.transparent = transparentTitleBar;
            if (transparentTitleBar) {
                titleView.setTitleBarAlpha(0);
                titleView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                titleView.setBackgroundResource(android.R.color.white);
                titleView.setTitleBarAlpha(255);
            }
        } else {
            if (page.getTitleBarStyle() != null && page.getTitleBarStyle().showTitleBarBg && !transparentTitleBar) {
                titleView.setBackgroundResource(android.R.color.white);
                titleView.setTitleBarAlpha(255);
                this.transparent = false;
            } else {
                titleView.setTitleBarAlpha(0);
                titleView.setBackgroundColor(Color.TRANSPARENT);
                this.transparent = true;
            }
        }

        // Picks the container gradient from the style. "light" and any other style get the dark
        // drawable. "dark" gets the light drawable unless dark mode is on. A home page with no
        // titleColor and no subtitle also gets a fallback color: white for "dark" without dark
        // mode, black otherwise.
        if (this.transparent) {
            if (page != null && page.getTitleBarStyle() != null && TextUtils.equals(page.getTitleBarStyle().style, "light")) {
                container.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                if (page.isHome() && TextUtils.isEmpty(page.getTitleBarStyle().titleColor)
                        && TextUtils.isEmpty(page.getTitleBarStyle().subtitle)) {
                    setTitleBarBgColor("#000000");
                }
            } else if (page != null && page.getTitleBarStyle() != null && TextUtils.equals(page.getTitleBarStyle().style, "dark")) {
                if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                    container.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                    if (!TextUtils.isEmpty(page.getTitleBarStyle().titleColor)
                            && TextUtils.isEmpty(page.getTitleBarStyle().subtitle)) {
                        // Under dark mode a white titleColor is turned black on any page, not only
                        // home pages.
                        if (DebugUtils.parseColor(page.getTitleBarStyle().titleColor) == Color.WHITE) {
                            setTitleBarBgColor("#000000");
                        }
                    } else if (page.isHome() && TextUtils.isEmpty(page.getTitleBarStyle().titleColor)
                            && TextUtils.isEmpty(page.getTitleBarStyle().subtitle)) {
                        setTitleBarBgColor("#000000");
                    }
                } else {
                    container.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_light);
                    if (page.isHome() && TextUtils.isEmpty(page.getTitleBarStyle().titleColor)
                            && TextUtils.isEmpty(page.getTitleBarStyle().subtitle)) {
                        setTitleBarBgColor("#FFFFFF");
                    }
                }
            } else {
                container.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                if (page.isHome() && page.getTitleBarStyle() != null && TextUtils.isEmpty(page.getTitleBarStyle().titleColor)
                        && TextUtils.isEmpty(page.getTitleBarStyle().subtitle)) {
                    setTitleBarBgColor("#000000");
                }
            }
        }
        return true;
    }

    @Override
    public boolean applyAlpha(int alpha) {
        // Alpha is applied only while the background is a ColorDrawable equal to TRANSPARENT,
        // which is what the transparent path sets. An opaque white bar ignores the alpha, yet the
        // method still returns true.
        if (titleView.getBackground() instanceof ColorDrawable && ((ColorDrawable) titleView.getBackground()).getColor() == Color.TRANSPARENT) {
            titleView.setTitleBarAlpha(alpha);
        }
        return true;
    }

    @Override
    public boolean toggleBackAction() {
        // Only top-level non-home pages switch to the back-home action. An existing back action is
        // removed, and a BackHomeAction is created only if none exists, so repeated calls do not
        // stack duplicates.
        if (page == null || page.isHome() || page.isSubPage()) {
            return false;
        }
        BackActionApi backAction = titleView.getAction(BackActionApi.class);
        if (backAction != null) {
            titleView.removeAction((Action3) backAction);
        }
        BackHomeAction backHomeAction = this.titleView.getAction(BackHomeAction.class);
        if (backHomeAction == null) {
            backHomeAction = new BackHomeAction();
            backHomeAction.setPage(this.page);
            titleView.addLeftAction(backHomeAction);
        }
        backHomeAction.show();
        return true;
    }

    @Override
    public boolean removeAction(String id) {
        return false;
    }

    @Override
    public void hide() {
        this.titleView.onHide();
    }

    @Override
    public boolean isTransparent() {
        return transparent;
    }

    @Override
    public View getContentView() {
        return container;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void addFavorAction() {
        // Uses the same config test as isFavorEnabled but skips the login check and tolerates a
        // null page. Each call that passes adds another FavorAction.
        Map<String, String> tconfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        if (tconfig != null && !tconfig.isEmpty()
            && page != null
            && TextUtils.equals(tconfig.get("favor_enable"), "true")
            && page.isFavor()) {
            FavorAction favorAction = new FavorAction(page);
            titleView.addRightAction(favorAction);
        }
    }

    @Override
    public <T> T getAction(Class<T> clazz) {
        return titleView != null ? titleView.getAction(clazz) : null;
    }

    @Override
    public void destroy() {
        if (this.titleView != null) {
            this.titleView.onDestroy();
        }
    }

    @Override
    public String getTransparentType() {
        // Reads "transparentTitle" from the page config. Home pages report "always" as "auto"; any
        // other value, including null, is returned unchanged.
        String transparentType = BundleUtils.getString(page.getConfig(), "transparentTitle");
        if (page.isHome() && TextUtils.equals(transparentType, "always")) {
            return "auto";
        }
        return transparentType;
    }

    @Override
    public boolean hasBottomAction() {
        return false;
    }
}
