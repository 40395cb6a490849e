/*
 * Adapts a Weex page hosted in an Android activity to the TitleBar contract. It writes titles to
 * whichever action bar the host activity exposes (support or framework) and lazily builds its own
 * styled Toolbar. After a page is bound or resumed, a delayed main-thread task hides that toolbar
 * and restyles the host's own bar. The embedded Weex instance is found through the "embedWeexId"
 * start parameter. restoreNavBar undoes the hide on pause and resume by cancelling the pending
 * task and showing the toolbar again. Most other TitleBar methods do nothing and return false,
 * zero or null.
 */
package com.alibaba.triver.triver_weex.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.triver_weex.R;
import com.taobao.uikit.actionbar.ITBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * At most one of supportActionBar and frameworkActionBar is set, chosen in the constructor by
 * whether the host is an AppCompatActivity; the title setters write to that bar and also to
 * toolbar, but only once getToolbar has created it.
 */
public class WeexNavigationBar implements TitleBar {
    /**
     * ms
     */
    private static final int DELAY_MILLIS = 500;
    /**
     * 自定义的toolbar，由getToolbar()创建
     */
    private Toolbar toolbar;

    /**
     * Source of start params: it supplies embedWeexId, and the constructor stores the host bar's
     * original title in it under triver_weex_title_default.
     */
    private AppContext2 pageBridge;

    /**
     * Assigned only when the host is not an AppCompatActivity, and then holds whatever
     * getActionBar returned, which may be null.
     */
    private android.app.ActionBar frameworkActionBar;

    private ActionBar supportActionBar;

    /**
     * The constructor casts this to Activity in the non-AppCompat branch, and the hide task casts
     * it again, so it must be an Activity.
     */
    private Context hostContext;

    /**
     * 页面的title
     */
    private CharSequence title;

    /**
     * Assigned in bindPage and used without null checks by the empty-title fallback in the title
     * setters, the hide task and restoreNavBar.
     */
    private PageContext pageContext;

    /**
     * Found by the id name fake_title in the host activity by the hide task; restoreNavBar sets it
     * back to GONE.
     */
    private View fakeTitleView;


    /**
     * 设置标题，隐藏自定义toolbar，并重设weex activity的actionbar样式
     */
    private Runnable hideActionBarTask = new Runnable() {
        @Override
        public void run() {
            // The cached title is re-applied before the embedWeexId check, so pages without an
            // embedded instance still get it.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title.toString(), "", "", "");
            }
            // Without an embedded instance id the task stops here, and the custom toolbar stays
            // visible.
            String instanceId = pageBridge.getStartParams().getString("embedWeexId");
            if (TextUtils.isEmpty(instanceId)) {
                return;
            }
            WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);

            // GONE removes the toolbar from layout, and alpha 0 also keeps it invisible;
            // restoreNavBar resets both values.
            pageContext.setTitleBarHidden(true);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
                toolbar.setAlpha(0f);
            }

            // Only an AliWXSDKInstance gets the host bar restyled; other instance types stop once
            // the toolbar is hidden.
            if (instance instanceof AliWXSDKInstance) {
                AliWXSDKInstance wxSDKInstance = (AliWXSDKInstance) instance;
                JSONObject params = new JSONObject();
                wxSDKInstance.c().a(instance, params);
                // The compare is exact: a bundle URL with ?wx_navbar_transparent=true takes this
                // branch, while =TRUE or a missing parameter does not, so only the first helper
                // call is made.
                if (!TextUtils.isEmpty(instance.getBundleUrl()) && "true".equals(Uri.parse(instance.getBundleUrl()).getQueryParameter("wx_navbar_transparent"))) {
                    //weex actionbar透明
                    JSONObject params1 = new JSONObject();
                    params1.put("transparence", "false");
                    wxSDKInstance.c().f(instance, params1);
                }

                // Matches only when the host class name is exactly com.taobao.weex.WXActivity, not
                // a subclass; the view ids are then resolved by name in the host's own package.
                if ("com.taobao.weex.WXActivity".equals(hostContext.getClass().getName())) {
                    try {
                        View actionBar = ((Activity) hostContext).findViewById(hostContext.getResources().getIdentifier(
                                "action_bar", "id", hostContext.getPackageName()));
                        fakeTitleView = ((Activity) hostContext).findViewById(hostContext.getResources().getIdentifier(
                                "fake_title", "id", hostContext.getPackageName()));
                        if (actionBar instanceof Toolbar) {
                            Toolbar toolbar = (Toolbar) actionBar;
                            // return icon
                            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                            // The drawable is wrapped and mutated before tinting so the tint
                            // applies to this drawable instead of state shared with other users of
                            // the same resource.
                            Drawable navigationIcon = toolbar.getNavigationIcon();
                            if (navigationIcon != null) {
                                navigationIcon = DrawableCompat.wrap(navigationIcon);
                                navigationIcon.mutate();
                                DrawableCompat.setTint(navigationIcon, ContextCompat.getColor(hostContext, R.color.uik_action_icon_normal));
                            }
                            // title
                            toolbar.setTitle(title);


                            // menu
                            for (int i = 0; i < 3; i++) {
                                // Only the first three children are checked; ViewGroup.getChildAt
                                // returns null past the end, which fails the instanceof test, so a
                                // toolbar with fewer children is handled.
                                View child = toolbar.getChildAt(i);
                                if (child instanceof ActionMenuView) {
                                    child.setVisibility(View.VISIBLE);
                                    // Besides the menu view itself, its first child is made
                                    // visible too.
                                    if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                                        ((ViewGroup) child).getChildAt(0).setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // The background comes from the theme's action bar style, the same
                            // source getToolbar uses for the custom toolbar.
                            toolbar.setBackground(getActionBarBackground(hostContext));
                            toolbar.setTitleTextAppearance(hostContext, R.style.TBTitle);
                            toolbar.setTitleTextColor(ContextCompat.getColor(hostContext, R.color.uik_action_icon_normal));

                            // A host implementing ITBPublicMenu has its overflow icon tinted
                            // through its public menu; any other host has the toolbar's own
                            // overflow drawable tinted directly.
                            if (hostContext instanceof ITBPublicMenu) {
                                TBPublicMenu publicMenu = ((ITBPublicMenu) hostContext).getPublicMenu();
                                if (publicMenu != null) {
                                    // overflow more icon
                                    publicMenu.setActionViewIconColor(ContextCompat.getColor(hostContext, R.color.uik_action_icon_normal));
                                }
                            } else {
                                Drawable menuIcon = toolbar.getOverflowIcon();
                                if (menuIcon != null) {
                                    menuIcon = DrawableCompat.wrap(menuIcon);
                                    menuIcon.mutate();
                                    DrawableCompat.setTint(menuIcon, ContextCompat.getColor(hostContext, R.color.uik_action_icon_normal));
                                }
                            }

                            // Same exact wx_navbar_transparent=true test as above; when it passes,
                            // fake_title is shown with the action bar background.
                            if (!TextUtils.isEmpty(instance.getBundleUrl()) && "true".equals(Uri.parse(instance.getBundleUrl()).getQueryParameter("wx_navbar_transparent"))) {
                                if (fakeTitleView != null) {
                                    fakeTitleView.setVisibility(View.VISIBLE);
                                    fakeTitleView.setBackground(getActionBarBackground(hostContext));
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        // A failure anywhere in this block is logged instead of being thrown out
                        // of the task on the main thread.
                        WXLogUtils.e("exception in hide actionbar views. ", WXLogUtils.getStackTrace(throwable));
                    }
                }
            }
        }
    };


    /**
     * Turns off the show/hide animation on the host's bar. It records the bar's current title
     * under triver_weex_title_default only when that key is absent, so the first title stored for
     * these start params is kept.
     */
    @SuppressLint("RestrictedApi")
    public WeexNavigationBar(Context hostContext, AppContext2 pageBridge) {
        this.pageBridge = pageBridge;
        this.hostContext = hostContext;

        if (hostContext instanceof AppCompatActivity) {
            try {
                supportActionBar = ((AppCompatActivity) hostContext).getSupportActionBar();
                // If getSupportActionBar returned null, this line throws, the catch logs it, and
                // no default title is stored.
                supportActionBar.setShowHideAnimationEnabled(false);
                if (!pageBridge.getStartParams().containsKey("triver_weex_title_default")) {
                    pageBridge.getStartParams().putCharSequence("triver_weex_title_default", supportActionBar.getTitle());
                }
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        } else {
            // Non-AppCompat hosts are cast to Activity here with no check.
            frameworkActionBar = ((Activity) hostContext).getActionBar();
            try {
                // The method is found by reflection on the runtime class. getDeclaredMethod finds
                // only methods that class declares itself; otherwise NoSuchMethodException is
                // caught and the default title is not stored.
                Method invoke = frameworkActionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
                invoke.invoke(frameworkActionBar, false);
                if (!pageBridge.getStartParams().containsKey("triver_weex_title_default")) {
                    pageBridge.getStartParams().putCharSequence("triver_weex_title_default", frameworkActionBar.getTitle());
                }
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }

    }


    /**
     * No extensions are offered; every class argument gets null.
     */
    @Override
    public <T> T getExtension(Class<T> paramsClass) {
        return null;
    }


    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void setBackgroundImage(Drawable src) {

    }


    @Override
    public boolean setTitleColor(int color) {
        return false;
    }

    @Override

    public boolean addRightButton(Drawable draw, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean setAnimType(NavigatorBarAnimType type) {
        return false;
    }

    @Override
    public boolean setBackAnim(NavigatorBarAnimType arg1) {
        return false;
    }

    @Override
    public long getAnimDuration() {
        return 0;
    }

    @Override
    public boolean setBackEnabled(boolean arg1) {
        return false;
    }

    /**
     * Sets the app name first, then overrides it with the configured page title when one exists
     * and the page has no custom title. For example, app "Shop" with config title "Cart" ends
     * showing "Cart". pageContext is assigned first because setTitle's empty-title fallback reads
     * it.
     */
    @Override
    public void bindPage(PageContext page) {
        pageContext = page;
        if (page.getApp() != null) {
            setTitle(page.getApp().getAppName(), "", "", "");
        }
        if (page.getPageConfig() != null && page.getPageConfig().title != null && !page.hasCustomTitle()) {
            // PageContext 中可取到配置的标题时直接设置
            setTitle(page.getPageConfig().title, "", "", "");
        }
        // Schedules the hide; restoreNavBar removes it if onPause or onResume arrives before it
        // runs.
        ExecutorUtils.runOnMain(hideActionBarTask, DELAY_MILLIS);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public boolean isHomeVisible() {
        return false;
    }

    @Override
    public int getActionBarHeight() {
        // Uses the theme's actionBarSize converted to pixels unless the attribute does not resolve
        // or "TB".endsWith(appName) holds. For example, appName "TB" falls back to
        // triver_action_bar_height, while "Taobao" keeps the theme value.
        TypedValue tv = new TypedValue();
        String appName = RVProxy.get(IEnvProxy.class).getEnvValue("appName");
        if (hostContext.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true) && !(appName != null && "TB".endsWith(appName))) {
            return TypedValue.complexToDimensionPixelSize(tv.data, hostContext.getResources().getDisplayMetrics());
        }
        return hostContext.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height);
    }

    @Override
    public boolean setTitle(String title, String subTitle, String extInfo, String bizTag) {
        // An empty or null title falls back to the default the constructor stored, read through
        // pageContext's app start params. Title display is enabled and the custom view disabled on
        // the host bar before the text is set. The method always returns true.
        this.title = title;
        if (TextUtils.isEmpty(title)) {
            this.title = pageContext.getApp().getStartParams().getCharSequence("triver_weex_title_default");
        }

        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setTitle(this.title);
        } else if (frameworkActionBar != null) {
            frameworkActionBar.setDisplayShowTitleEnabled(true);
            frameworkActionBar.setDisplayShowCustomEnabled(false);
            frameworkActionBar.setTitle(this.title);
        }
        if (toolbar != null) {
            toolbar.setTitle(this.title);
        }

        return true;
    }

    @Override
    public boolean setTitleAndIcon(String title, String uRL, Drawable icon, String bizTag) {
        // Same steps as setTitle; the URL, icon and bizTag arguments are ignored.
        this.title = title;
        if (TextUtils.isEmpty(title)) {
            this.title = pageContext.getApp().getStartParams().getCharSequence("triver_weex_title_default");
        }
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setTitle(this.title);
        } else if (frameworkActionBar != null) {
            frameworkActionBar.setDisplayShowTitleEnabled(true);
            frameworkActionBar.setDisplayShowCustomEnabled(false);
            frameworkActionBar.setTitle(this.title);
        }
        if (toolbar != null) {
            toolbar.setTitle(this.title);
        }
        return true;
    }

    @Override
    public void hideMenu() {

    }

    @Override
    public void onResume() {
        // When embedWeexId is set, restoring cancels any pending hide first, so the new schedule
        // leaves a single pending run.
        restoreNavBar();
        ExecutorUtils.runOnMain(hideActionBarTask, DELAY_MILLIS);
    }


    @Override
    public void onPause() {
        // Shows the toolbar again and cancels a hide that has not run yet.
        restoreNavBar();
    }

    @Override
    public void setLeftText(String s) {
    }

    @Override
    public boolean isMenuItemVisible(String tag) {
        return false;
    }


    @Override
    public boolean removeMenuItem(String tag) {
        return false;
    }

    @Override
    public boolean hideMenuItem(String tag) {
        return false;
    }

    @Override
    public boolean addRightText(String draw, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addMenuItem(String text, Map<String, Object> menuItem) {
        return false;
    }


    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void clearMenu() {

    }

    private void restoreNavBar() {
        // With no embedWeexId this returns before cancelling the task, so a pending hide then
        // still runs.
        String instanceId = pageBridge.getStartParams().getString("embedWeexId");
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }

        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);

        // Cancelling first stops a queued hide from undoing the restore that follows.
        ExecutorUtils.removeOnMain(hideActionBarTask);
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(1F);
        }
        pageContext.setTitleBarHidden(false);
        // For an AliWXSDKInstance the helper's b is called with empty params, and the fake_title
        // view shown by the hide task is hidden again.
        if (instance instanceof AliWXSDKInstance) {
            AliWXSDKInstance wxSDKInstance = (AliWXSDKInstance) instance;
            wxSDKInstance.c().b(instance, new JSONObject());
            if (fakeTitleView != null) {
                fakeTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 自定义titlebar视图
     *
     * @return 显示titlebar的视图
     */
    @Override
    public View getToolbar() {
        // Built once and cached; later calls return the same Toolbar instance, and the title
        // setters reach it only after this first call.
        if (toolbar == null) {
            toolbar = new Toolbar(hostContext);
            toolbar.setId(R.id.titlebar);
            toolbar.setBackground(getActionBarBackground(hostContext));
            toolbar.setTitleTextAppearance(hostContext, R.style.TBTitle);
            toolbar.setSubtitleTextAppearance(hostContext, R.style.TBSubTitle);
            // A zero start inset and zero start and end title margins, keeping the current top and
            // bottom margins, place the title next to the navigation icon. The margin call is
            // repeated after the icon is set.
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setTitleMargin(0, toolbar.getTitleMarginTop(), 0, toolbar.getTitleMarginBottom());

            // return icon
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setTitleMargin(0, toolbar.getTitleMarginTop(), 0, toolbar.getTitleMarginBottom());

            // more icon
            toolbar.setOverflowIcon(hostContext.getDrawable(R.drawable.more_android_light));

            // The title and both icons share the uik_action_icon_normal color; each icon is
            // wrapped and mutated so the tint stays on this toolbar's drawable.
            toolbar.setTitleTextColor(ContextCompat.getColor(hostContext, R.color.uik_action_icon_normal));
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon = DrawableCompat.wrap(navigationIcon);
                navigationIcon.mutate();
                DrawableCompat.setTint(navigationIcon, ContextCompat.getColor(hostContext, R.color.uik_action_icon_normal));
            }
            // The overflow icon set above is tinted in the same way as the back icon.
            Drawable menuIcon = toolbar.getOverflowIcon();
            if (menuIcon != null) {
                menuIcon = DrawableCompat.wrap(menuIcon);
                menuIcon.mutate();
                DrawableCompat.setTint(menuIcon, ContextCompat.getColor(hostContext, R.color.uik_action_icon_normal));
            }
        }
        return toolbar;
    }

    /**
     * Resolves the theme's actionBarStyle to a style resource, then reads android:background from
     * that style. The result is null when the style defines no background.
     */
    protected Drawable getActionBarBackground(Context context) {
        // Now lets get the background
        int[] attrs = {android.R.attr.background};
        TypedValue tv = new TypedValue();
        // First we need to resolve the action bar style
        context.getTheme().resolveAttribute(android.R.attr.actionBarStyle, tv, true);
        // Now we can use the style to get the correct background color for
        // the action bar
        TypedArray ta = context.getTheme().obtainStyledAttributes(tv.resourceId, attrs);
        try {
            return ta.getDrawable(0);
        } finally {
            // Recycling in finally releases the TypedArray even when getDrawable throws.
            ta.recycle();
        }
    }

}
