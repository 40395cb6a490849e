/*
 * Connects a tiny-app page's title to the hosting Activity's action bar and, when the app was
 * started with an "embedWeexId" parameter, to that Weex instance's navigation bar adapter. The
 * constructor picks the support or platform action bar and saves its first title in the app's
 * start parameters as a fallback. setTitle writes the current title to whichever action bar exists
 * and to the Toolbar that getContentView builds on first use. attachPage and onShow queue
 * mShowRunnable on the main thread after 500 ms; it hides the own Toolbar, makes the page title
 * transparent and restyles the Weex activity's toolbar, while hide undoes this and cancels any
 * queued run. Most other interface methods do nothing and return false or null.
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
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.triver_weex.R;
import com.taobao.uikit.actionbar.ITBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class WeexTitleBar implements ITitleBar{

    /**
     * Support action bar, set only when the context is an AppCompatActivity; setTitle uses it in
     * preference to mAppActionBar.
     */
    private ActionBar mActionBar;
    /**
     * Platform action bar, used for any other Activity; when it is null setTitle skips it.
     */
    private android.app.ActionBar mAppActionBar;
    /**
     * Set by attachPage; hide and the empty-title fallback in setTitle read it, so attachPage must
     * run before either.
     */
    private Page mPage;
    /**
     * Last title given to setTitle, or the stored default; mShowRunnable applies it to the bars
     * again.
     */
    private CharSequence mTitle;
    private TinyApp mApp;
    private Context mContext;
    /**
     * Created on the first getContentView call and null until then, which is why each use checks
     * for null.
     */
    private Toolbar mToolBar;
    /**
     * Runs on the main thread 500 ms after attachPage or onShow; hide removes it from the queue,
     * so a hide that comes soon after a show stops the Weex bar from being shown again.
     */
    private Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies the saved title to the bars again whenever the page is shown.
            if (!TextUtils.isEmpty(mTitle)) {
                setTitle(mTitle.toString(), "", "", "");
            }

            // Only apps started with an "embedWeexId" parameter get the Weex bar handling below;
            // without it this runnable only sets the title again.
            String weexId = mApp.getStartParams().getString("embedWeexId");
            if (!TextUtils.isEmpty(weexId)) {
                WXSDKInstance weexInstance = WXSDKManager.getInstance().getSDKInstance(weexId);
                // The page title goes transparent and the own Toolbar is hidden and faded to alpha
                // 0, so the Weex instance's bar is the one on screen.
                mPage.applyTransparentTitle(true);
                if (null != mToolBar) {
                    mToolBar.setVisibility(View.GONE);
                    mToolBar.setAlpha(0);
                }
                if (weexInstance instanceof AliWXSDKInstance) {
                    ((AliWXSDKInstance)weexInstance).getWXNavBarAdapter().show(weexInstance, new JSONObject());
                    // A bundle URL such as "...?wx_navbar_transparent=true" leads to
                    // setTransparent with transparence "false", so the bar is opaque while shown
                    // here; a missing or different value skips the call.
                    if (!TextUtils.isEmpty(weexInstance.getBundleUrl()) && "true".equals(Uri.parse(weexInstance.getBundleUrl()).getQueryParameter("wx_navbar_transparent"))) {
                        JSONObject param = new JSONObject();
                        param.put("transparence", "false");
                        ((AliWXSDKInstance) weexInstance).getWXNavBarAdapter().setTransparent(weexInstance, param);
                    }
                    // The restyling below runs only when the context's runtime class name equals
                    // the Weex SDK activity's name, compared as a string.
                    if ("com.taobao.weex.WXActivity".equals(mContext.getClass().getName())) {
                        try {
                            // The views are looked up by resource name at run time in the host
                            // package; getIdentifier returns 0 for an unknown name, findViewById
                            // then returns null, and the instanceof test below skips the block.
                            View actionbarView = ((Activity) mContext).findViewById(mContext.getResources().getIdentifier("action_bar", "id", mContext.getPackageName()));
                            // Stored in the field so that hide can later set it GONE.
                            mFakeTitle = ((Activity) mContext).findViewById(mContext.getResources().getIdentifier("fake_title", "id", mContext.getPackageName()));
                            if (actionbarView instanceof Toolbar) {
                                Toolbar toolbar = (Toolbar) actionbarView;
                                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                                Drawable mNavDrawable = toolbar.getNavigationIcon();
                                if (mNavDrawable != null) {
                                    // Wrapping and mutating before tinting keeps the tint off the
                                    // shared drawable state that other views loaded from the same
                                    // resource use.
                                    mNavDrawable = DrawableCompat.wrap(mNavDrawable);
                                    mNavDrawable.mutate();
                                    DrawableCompat.setTint(mNavDrawable, ContextCompat.getColor(mContext, R.color.uik_action_icon_normal));                                }
                                toolbar.setTitle(mTitle);
                                //menu
                                for (int i =0;i<3;i++) {
                                    View menuView = toolbar.getChildAt(i);
                                    // Makes the menu view and its first child visible.
                                    if (menuView instanceof ActionMenuView) {
                                        ((ActionMenuView)menuView).setVisibility(View.VISIBLE);
                                        if (menuView instanceof ViewGroup) {
                                            if (((ViewGroup)menuView).getChildCount()>0) {
                                                View chid = ((ViewGroup)menuView).getChildAt(0);
                                                chid.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }
                                }
                                toolbar.setBackground(getActionBarBackground(mContext));
                                toolbar.setTitleTextAppearance(mContext, R.style.TBTitle);
                                toolbar.setTitleTextColor(ContextCompat.getColor(mContext,R.color.uik_action_icon_normal) );
                                // Activities that provide the public menu get their icon tint
                                // through that menu; for any other activity the toolbar's overflow
                                // icon is tinted directly.
                                if (mContext instanceof ITBPublicMenu) {
                                    TBPublicMenu publicMenu = ((ITBPublicMenu) mContext).getPublicMenu();
                                    if (publicMenu!=null) {
                                        publicMenu.setActionViewIconColor(ContextCompat.getColor(mContext,R.color.uik_action_icon_normal));
                                    }
                                } else {
                                    Drawable mOverflowDrawable = toolbar.getOverflowIcon();
                                    if (mOverflowDrawable != null) {
                                        mOverflowDrawable = DrawableCompat.wrap(mOverflowDrawable);
                                        mOverflowDrawable.mutate();
                                        DrawableCompat.setTint(mOverflowDrawable, ContextCompat.getColor(mContext, R.color.uik_action_icon_normal));
                                    }
                                }
                                // With a transparent-navbar bundle, the fake title view is shown
                                // with the action bar background, but only if the lookup above
                                // found it.
                                if (!TextUtils.isEmpty(weexInstance.getBundleUrl()) && "true".equals(Uri.parse(weexInstance.getBundleUrl()).getQueryParameter("wx_navbar_transparent")) && null != mFakeTitle) {
                                    mFakeTitle.setVisibility(View.VISIBLE);
                                    mFakeTitle.setBackground(getActionBarBackground(mContext));
                                }
                            }

                        } catch (Throwable t){
                            // Any failure during the lookup or the styling is logged and
                            // discarded; the title and adapter calls made earlier stay in effect.
                            WXLogUtils.e("exception in hide actionbar views. ", WXLogUtils.getStackTrace(t));
                        }
                    }
                }
            }
        }
    };

    /**
     * Chooses the bar by activity type and saves its first title under
     * "triver_weex_title_default". Because of the containsKey check, a later instance for the same
     * app cannot replace that value with a title an earlier page has already changed.
     */
    @SuppressLint("RestrictedApi")
    public WeexTitleBar(Context context, TinyApp app) {
        mApp = app;
        mContext = context;
        if (context instanceof AppCompatActivity) {
            try {
                mActionBar = ((AppCompatActivity) context).getSupportActionBar();
                // Turns off the bar's show and hide animation, so those changes apply at once.
                mActionBar.setShowHideAnimationEnabled(false);
                if (!app.getStartParams().containsKey("triver_weex_title_default")) {
                    app.getStartParams().putCharSequence("triver_weex_title_default", mActionBar.getTitle());
                }
            } catch (Exception e) {
                // Any failure here, including a null support action bar, is only logged, and the
                // default title is then not saved.
                RVLogger.w(Log.getStackTraceString(e));
            }
        } else {
            // Any context that is not an AppCompatActivity is cast to Activity, so it must be one.
            mAppActionBar = ((Activity)context).getActionBar();
            try {
                // The method is looked up by reflection on the bar's runtime class.
                // getDeclaredMethod searches only that class, so if the method is not declared
                // there the exception is caught and the default title, saved later in the same
                // try, is not stored.
                Method hideMethod = mAppActionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
                hideMethod.invoke(mAppActionBar, false);
                if (!app.getStartParams().containsKey("triver_weex_title_default")) {
                    app.getStartParams().putCharSequence("triver_weex_title_default", mAppActionBar.getTitle());
                }
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void attachPage(Page page) {
        // The app name is set first; for a page that is not the home page, the window's
        // defaultTitle then replaces it. For example, app name "Shop" and defaultTitle "Cart" give
        // "Cart" on a second page and "Shop" on the home page.
        mPage = page;
        if (null != page.getApp()){
            setTitle(page.getApp().getAppName(), "", "", "");
        }
        if (null != page.getWindowInfo() && null != page.getWindowInfo().defaultTitle && !page.isHomePage()){
            setTitle(page.getWindowInfo().defaultTitle, "", "", "");
        }
        // mShowRunnable runs after a 500 ms delay on the main thread unless hide removes it first.
        ExecutorUtils.runOnMain(mShowRunnable, 500);
    }

    @Override
    public int getBarHeight() {
        TypedValue typedValue = new TypedValue();
        // The theme action bar size is used unless the env appName is a suffix of "TB", in which
        // case the fixed triver_action_bar_height dimension wins.
        String appName = RVProxy.get(IEnvProxy.class).getEnvValue("appName");
        if (mContext.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true) && !(appName != null && "TB".endsWith(appName))){
            // When the theme's actionBarSize resolves, its complex dimension value is converted to
            // pixels with the display metrics.
            return TypedValue.complexToDimensionPixelSize(typedValue.data,mContext.getResources().getDisplayMetrics());
        } else {
            return mContext.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onShow() {
        // Calling hide first removes any queued show and resets the bars before the show is queued
        // again, so repeated onShow calls leave one pending run.
        hide();
        ExecutorUtils.runOnMain(mShowRunnable, 500);
    }

    @Override
    public void onHide() {
        hide();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Undoes mShowRunnable: removes the queued run, makes the own Toolbar visible and opaque
     * again, turns off the transparent page title, hides the Weex bar and the fake title. Apps
     * without "embedWeexId" are not affected.
     */
    private void hide(){
        String weexId = mApp.getStartParams().getString("embedWeexId");

        if (!TextUtils.isEmpty(weexId)) {
            WXSDKInstance weexInstance = WXSDKManager.getInstance().getSDKInstance(weexId);
            ExecutorUtils.removeOnMain(mShowRunnable);
            if (null != mToolBar) {
                mToolBar.setVisibility(View.VISIBLE);
                mToolBar.setAlpha(1);
            }
            mPage.applyTransparentTitle(false);
            if (weexInstance instanceof AliWXSDKInstance) {
                ((AliWXSDKInstance) weexInstance).getWXNavBarAdapter().hide(weexInstance, new JSONObject());
                if (null != mFakeTitle) {
                    mFakeTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean setTitle(String title, String icon, String iconType, String color) {
        mTitle = title;
        if (TextUtils.isEmpty(title)) {
            mTitle = mPage.getApp().getStartParams().getCharSequence("triver_weex_title_default");
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setTitle(mTitle);
        }
        else if (mAppActionBar != null) {
            mAppActionBar.setDisplayShowTitleEnabled(true);
            mAppActionBar.setDisplayShowCustomEnabled(false);
            mAppActionBar.setTitle(mTitle);
        }
        if (null != mToolBar) {
            mToolBar.setTitle(mTitle);
        }
        return true;
    }

    @Override
    public boolean setTitle(String title, String icon, Drawable iconType, String color) {
        mTitle = title;
        if (TextUtils.isEmpty(title)) {
            mTitle = mPage.getApp().getStartParams().getCharSequence("triver_weex_title_default");
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setTitle(mTitle);
        }
        else if (mAppActionBar != null) {
            mAppActionBar.setDisplayShowTitleEnabled(true);
            mAppActionBar.setDisplayShowCustomEnabled(false);
            mAppActionBar.setTitle(mTitle);
        }
        if (null != mToolBar) {
            mToolBar.setTitle(mTitle);
        }
        return true;
    }

    @Override
    public void setTitleBarBgColor(String color) {

    }

    @Override
    public void setTitleBarBgDrawable(String url) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {

    }

    @Override
    public void resetBackground() {

    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public long getTitleColor() {
        return 0;
    }

    @Override
    public boolean setAlpha(int i) {
        return false;
    }

    @Override
    public boolean setStyle(String s) {
        return false;
    }

    @Override
    public boolean setTranslucent(boolean b) {
        return false;
    }

    @Override
    public boolean setBackButton(String s) {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }

    @Override
    public void enableFavor() {

    }

    @Override
    public boolean setBorderBottomColor(String s) {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public boolean setLogo(String s) {
        return false;
    }

    @Override
    public boolean addLeftButton(String s, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String s, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String s, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String s, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String s, Map<String, Object> map) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public View getContentView() {
        if (null == mToolBar) {
            mToolBar = new Toolbar(mContext);
            mToolBar.setId(R.id.titlebar);
            mToolBar.setBackground(getActionBarBackground(mContext));
            mToolBar.setTitleTextAppearance(mContext, R.style.TBTitle);
            mToolBar.setSubtitleTextAppearance(mContext, R.style.TBSubTitle);
            mToolBar.setContentInsetStartWithNavigation(0);
            mToolBar.setTitleMargin(0,mToolBar.getTitleMarginTop(),0,mToolBar.getTitleMarginBottom());
            mToolBar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            mToolBar.setTitleMargin(0,mToolBar.getTitleMarginTop(),0,mToolBar.getTitleMarginBottom());
            // Context.getDrawable exists only on API level 21 and later.
            mToolBar.setOverflowIcon(mContext.getDrawable(R.drawable.more_android_light));
            mToolBar.setTitleTextColor(ContextCompat.getColor(mContext,R.color.uik_action_icon_normal) );
            Drawable mNavDrawable = mToolBar.getNavigationIcon();
            if (mNavDrawable != null) {
                mNavDrawable = DrawableCompat.wrap(mNavDrawable);
                mNavDrawable.mutate();
                DrawableCompat.setTint(mNavDrawable, ContextCompat.getColor(mContext, R.color.uik_action_icon_normal));
            }
            Drawable mOverflowDrawable = mToolBar.getOverflowIcon();
            if (mOverflowDrawable != null) {
                mOverflowDrawable = DrawableCompat.wrap(mOverflowDrawable);
                mOverflowDrawable.mutate();
                DrawableCompat.setTint(mOverflowDrawable, ContextCompat.getColor(mContext, R.color.uik_action_icon_normal));
            }
        }
        return mToolBar;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public <T> T getAction(Class<T> aClass) {
        return null;
    }

    /**
     * 取出ActionBar的背景
     *
     * @param context
     * @return actionBar background
     */
    protected Drawable getActionBarBackground(Context context) {
        final TypedArray ta;
        final Drawable d;

        int[] attrs = new int[]{android.R.attr.background};

        TypedValue attr = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarStyle, attr, true);
        ta = context.getTheme().obtainStyledAttributes(attr.resourceId, attrs);
        try {
            d = ta.getDrawable(0);
        } finally {
            ta.recycle();
        }
        return d;
    }

    /**
     * Fake title view that mShowRunnable finds in the Weex activity; it stays null until then or
     * when the lookup fails, which is why hide checks it for null.
     */
    private View mFakeTitle;
}
