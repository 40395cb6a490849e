/*
 * Builds the title-bar capsule that holds a "more" button, which opens a popup menu, and a close
 * button. getView inflates the view once, wires both buttons and registers a local broadcast
 * receiver for location start and end. While location is active, the menu icon becomes a blinking
 * location icon. A static per-app-id flag lets onResume and setTheme bring that icon back. Menu
 * entries build up in a PriMenu.MenuBuilder and a new popup is built from it on each showPopup,
 * with item clicks coming back through onItemClick to handleMenuClick. Most paths read page, so
 * setPage and getView must run before the buttons are used.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.DebuggableApp;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.appmonitor.AppMonitor2;
import com.alibaba.triver.kit.api.model.AppxReadyParams;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.AppFilter;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.utils.PreferenceUtils;
import com.alibaba.triver.kit.api.utils.ResourceUtils;
import com.alibaba.triver.kit.api.widget.LoadingView;
import com.alibaba.triver.kit.api.widget.action.CloseAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.api.widget.action.PopupAware;
import com.alibaba.triver.kit.impl.ITriverTitleBarProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the menu action and the close action of the title bar, and also listens for clicks on
 * the popup it builds.
 */
public class CloseMoreAction extends FrameTypeAction implements IMenuAction, CloseAction, PriMenu.MenuItemListener  {
    protected PageContext page;
    protected Context context;
    private View rootView;
    private RelativeLayout  moreCloseDiv;
    private ImageView closeIcon;
    private ImageView menuIcon;
    private View menuDivider;
    protected LoadingView container;

    /**
     * Popup from the most recent createPriMenu call; showPopup and handleMenuClick check it to
     * avoid a second popup and to dismiss the current one.
     */
    protected PriMenu priMenu;

    /**
     * Last theme passed to setTheme; the icon helpers read it later to choose dark or light
     * drawables, so it stays null until setTheme runs.
     */
    private String theme;
    private boolean destroyed;
    private View.OnClickListener closeClickListener;
    private Map<String,Object> menuExtras = new HashMap<>();
    /**
     * Static, so it is shared by every instance and outlives one page: a later instance for the
     * same app id still sees that location is active. Only the presence of a key is checked
     * (against null), and the stored value is always true.
     */
    private static Map<String, Boolean> locationActiveFlags = new HashMap<>();

    /**
     * Holds the common items (feedback, about, home, and so on) and the custom items; they persist
     * between popups because each showPopup builds a fresh menu from this same builder.
     */
    protected PriMenu.MenuBuilder menuBuilder;



    /**
     * A start broadcast makes the menu icon blink and sets the app's flag; an end broadcast lets
     * the blinking stop at a later cycle and clears the flag. Receiving depends on registration in
     * getView and onResume and stops after onPause unregisters it.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "location_broadcast_start")) {
                updateLocationIcon();
                if (page != null && page.getAppContext() != null) {
                    locationActiveFlags.put(page.getAppContext().getAppId(), true);
                }
            } else if (TextUtils.equals(intent.getAction(), "location_broadcast_end")) {
                resetIconAfterAnimation();
                if (page != null && page.getAppContext() != null) {
                    locationActiveFlags.remove(page.getAppContext().getAppId());
                }
            }
        }
    };

    /**
     * Uses the title bar proxy's builder when the proxy exists and returns one, and otherwise a
     * default builder, so menuBuilder is never null after construction.
     */
    public CloseMoreAction(LoadingView container) {
        if (RVProxy.get(ITriverTitleBarProxy.class) != null) {
            this.menuBuilder = RVProxy.get(ITriverTitleBarProxy.class).getPriMenuBuilder();
        }
        if (this.menuBuilder == null) {
            this.menuBuilder = new PriMenu.MenuBuilder();
        }
        this.container = container;
    }

    /**
     * Inflates only on the first call; later calls return the same view but still replace the
     * stored context. Only the first call wires listeners, adds the feedback item and registers
     * the receiver.
     */
    @Override
    public View getView(Context context) {
        this.context = context;
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.triver_close_more_div, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            moreCloseDiv = (RelativeLayout) rootView.findViewById(R.id.more_close_div);
            moreCloseDiv.setBackgroundResource(R.drawable.triver_round_horizon_border_more);
            closeIcon = (ImageView) moreCloseDiv.findViewById(R.id.right_close);
            menuIcon = (ImageView) moreCloseDiv.findViewById(R.id.menu);
            menuDivider = moreCloseDiv.findViewById(R.id.menu_divider);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu button does nothing until both a page and a container are set.
                    if (page != null && container != null) {
                        DebugUtils.commitClickEvent(page, "More", new Pair<>("miniapp_object_type", getObjectType(page, container.getAction(PopupAware.class))));
                        showPopup();
                    }
                }
            });
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page != null) {
                        DebugUtils.commitClickEvent(page, "Close", new Pair<>("miniapp_object_type", getObjectType(page,
                                container.getAction(PopupAware.class))));
                    }
                    // A listener set through setOnCloseClickListener takes over closing
                    // completely. Without one, the activity is finished after the close is
                    // reported to the monitor; if the context is not an Activity, the click only
                    // logs.
                    if (closeClickListener != null) {
                        closeClickListener.onClick(v);
                    } else if (CloseMoreAction.this.context instanceof Activity) {
                        if (page != null) {
                            AppMonitor2.onAppClose(page.getAppContext());
                        }
                        ((Activity) CloseMoreAction.this.context).finish();
                    }
                }
            });
            // enlarge the touch area of the close icon
            closeIcon.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    closeIcon.getHitRect(bounds);
                    // Grows the hit area by 4.5 dp at the top, bottom and left and by 12 dp at the
                    // right. For example, a 24 dp icon becomes a 40.5 dp by 33 dp target.
                    bounds.bottom += DebugUtils.dip2px(CloseMoreAction.this.context, 4.5f);
                    bounds.right += DebugUtils.dip2px(CloseMoreAction.this.context, 12f);
                    bounds.top -= DebugUtils.dip2px(CloseMoreAction.this.context,4.5f);
                    bounds.left -= DebugUtils.dip2px(CloseMoreAction.this.context,4.5f);
                    moreCloseDiv.setTouchDelegate(new TouchDelegate(bounds, closeIcon));
                }
            });

            // enlarge the touch area of the menu icon
            menuIcon.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    menuIcon.getHitRect(bounds);
                    bounds.bottom += DebugUtils.dip2px(CloseMoreAction.this.context,4.5f);
                    bounds.right += DebugUtils.dip2px(CloseMoreAction.this.context,4.5f);
                    bounds.top -= DebugUtils.dip2px(CloseMoreAction.this.context,4.5f);
                    // Mirror of the close icon: 4.5 dp at the top, bottom and right, and 11 dp at
                    // the left.
                    bounds.left -= DebugUtils.dip2px(CloseMoreAction.this.context,11f);
                    moreCloseDiv.setTouchDelegate(new TouchDelegate(bounds, menuIcon));
                }
            });
            // The feedback entry is added on the first inflation. setPage removes it when feedback
            // is hidden, but an entry added here after setPage has run stays. So the order of
            // setPage and the first getView decides whether it appears.
            this.menuBuilder.addCommonItem(ResourceUtils.getString(R.string.triver_kit_i_wantto_feedback), R.drawable.triver_miniapp_primenu_feedback, MENU_TYPE.COMPLAINTS);
            this.menuBuilder.setListener(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction("location_broadcast_start");
            filter.addAction("location_broadcast_end");
            // Registering here covers the first display; onResume registers again after each
            // onPause has unregistered.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(locationReceiver, filter);
        }
        return rootView;
    }

    /**
     * Needs getView to have set context, and needs the page's app context to be non-null when a
     * page is set. Broadcasts sent while paused are missed, so the static flag decides whether
     * blinking resumes.
     */
    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_broadcast_start");
        filter.addAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context).registerReceiver(locationReceiver, filter);
        if (page != null && locationActiveFlags.get(page.getAppContext().getAppId()) != null) {
            updateLocationIcon();
        }
    }

    /**
     * Fades from opaque to transparent over 400 ms and back in reverse mode, without end, so one
     * full blink takes 800 ms. It runs until resetIconAfterAnimation clears it.
     */
    private void updateLocationIcon() {
        if (menuIcon != null) {
            menuIcon.setImageResource(useDarkIcons(theme) ? R.drawable.triver_miniapp_bar_location_dark : R.drawable.triver_miniapp_bar_location_light);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(400);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            menuIcon.startAnimation(alphaAnimation);
        }
    }

    /**
     * Does not stop the blink at once. The listener ignores the first repeat and clears the
     * animation at the second, then shows the "more" icon. With 400 ms passes, this happens
     * between 400 and 800 ms after the call. If no animation is attached, the icon is left as it
     * is.
     */
    private void resetIconAfterAnimation() {
        if (menuIcon != null) {
            Animation animation = menuIcon.getAnimation();
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    private boolean repeated;
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (repeated) {
                            menuIcon.clearAnimation();
                            menuIcon.setImageResource(useDarkIcons(theme) ? R.drawable.triver_miniapp_bar_more_dark : R.drawable.triver_miniapp_bar_more_light);
                        } else {
                            repeated = true;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        resetIconAfterAnimation();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(locationReceiver);
    }

    /**
     * Views change only after getView has inflated them; the theme is still stored, so later icon
     * swaps use it.
     */
    @Override
    public void setTheme(String theme) {
        this.theme = theme;
        if (moreCloseDiv != null) {
            moreCloseDiv.setBackgroundResource(useDarkIcons(theme) ? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
            // An alpha byte of 0x14 (20 of 255) gives a divider that is about 8% opaque: black on
            // dark icons, white on light ones.
            menuDivider.setBackgroundColor(Color.parseColor(useDarkIcons(theme) ? "#14000000" : "#14ffffff"));
            closeIcon.setImageResource(useDarkIcons(theme)?R.drawable.triver_miniapp_bar_close_dark:R.drawable.triver_miniapp_bar_close_light);
            if (menuIcon != null) {
                // Keeps the location icon while this app's location flag is set. The icon is
                // swapped without restarting any animation.
                if (page != null && locationActiveFlags.get(page.getAppContext().getAppId()) != null) {
                    menuIcon.setImageResource(useDarkIcons(theme) ? R.drawable.triver_miniapp_bar_location_dark : R.drawable.triver_miniapp_bar_location_light);
                } else {
                    menuIcon.setImageResource(useDarkIcons(theme) ? R.drawable.triver_miniapp_bar_more_dark : R.drawable.triver_miniapp_bar_more_light);
                }
            }
        }
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    /**
     * Translates the type into a label and icon on the shared builder; any type not listed here,
     * such as CUSTOM, is ignored. HOME reads page, so it needs setPage first.
     */
    @Override
    public void addMenuItem(MENU_TYPE type) {
        if (type == null) {
            return;
        }
        if(type == MENU_TYPE.ABOUT){
            this.menuBuilder.addCommonItem(ResourceUtils.getString(com.alibaba.triver.kit.R.string.triver_kit_about), R.drawable.triver_miniapp_primenu_about, MENU_TYPE.ABOUT);
        }else if(type == MENU_TYPE.HOME){
            // Apps with a custom-home frame type get a different home icon than other apps.
            if (FrameType.isCustomHome(page.getAppContext().getFrameTempType())) {
                this.menuBuilder.addCommonItem(ResourceUtils.getString(com.alibaba.triver.kit.R.string.triver_kit_backto_home_2), R.drawable.triver_miniapp_primenu_home, MENU_TYPE.HOME);
            } else {
                this.menuBuilder.addCommonItem(ResourceUtils.getString(com.alibaba.triver.kit.R.string.triver_kit_backto_home_2), R.drawable.triver_miniapp_primenu_home_normal, MENU_TYPE.HOME);
            }
        }else if(type == MENU_TYPE.AUTHORIZE_SETTING){
            this.menuBuilder.addCommonItem(ResourceUtils.getString(com.alibaba.triver.kit.R.string.triver_kit_auth_setting),R.drawable.triver_miniapp_primenu_auth, MENU_TYPE.AUTHORIZE_SETTING);
        }else if(type == MENU_TYPE.COMPLAINTS){
            this.menuBuilder.addCommonItem(ResourceUtils.getString(com.alibaba.triver.kit.R.string.triver_kit_i_wantto_feedback),R.drawable.triver_miniapp_primenu_feedback, MENU_TYPE.COMPLAINTS);
        }else if(type == MENU_TYPE.SHARE){
            this.menuBuilder.addCommonItem(ResourceUtils.getString(com.alibaba.triver.kit.R.string.triver_kit_share), R.drawable.triver_miniapp_primenu_share, MENU_TYPE.SHARE);
        }else if (type == MENU_TYPE.DEBUG) {
            // The label shows the action a click will take. While the stored debug flag is true,
            // it offers closing the panel.
            if (PreferenceUtils.getBoolean("show_debug_panel", false)) {
                this.menuBuilder.addCommonItem(ResourceUtils.getString(R.string.triver_kit_close_debug), R.drawable.triver_miniapp_bar_debug, MENU_TYPE.DEBUG);
            } else {
                this.menuBuilder.addCommonItem(ResourceUtils.getString(R.string.triver_kit_open_debug), R.drawable.triver_miniapp_bar_debug, MENU_TYPE.DEBUG);
            }
        }
    }

    @Override
    public void removeMenuItem(MENU_TYPE type) {
        if (type == null) {
            return;
        }
        this.menuBuilder.removeCommonItem(type);
    }

    @Override
    public void markDestroyed() {
        destroyed = true;
    }

    /**
     * Shows nothing unless the context is an Activity. A popup that is already showing is kept
     * rather than stacked. Otherwise the menu is rebuilt so the title, logo and custom items
     * reflect the app's current data.
     */
    @Override
    public void showPopup() {
        if (context instanceof Activity) {
            if (priMenu != null && priMenu.isShowing()) {
                return;
            }
            priMenu = createPriMenu();
            priMenu.showAtLocation(rootView, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Builds the about-page address from the configured base URL plus appId, newContainer,
     * frameTempType and developerVersion. For an app with no start URL and no app model, this
     * yields newContainer=false and an empty developerVersion.
     */
    private void openAboutPage() {
        if (page == null || page.getAppContext() == null) {
            return;
        }
        AppContext2 appContext2 = page.getAppContext();
        AppModel appModel = appContext2.getData(AppModel.class);
        String version = "";
        if (appModel != null && appModel.getAppInfoModel() != null) {
            version = appModel.getAppInfoModel().getDeveloperVersion();
        }
        String aboutUrl = AppFilter.getAboutUrl();
        Uri uri = Uri.parse(aboutUrl);
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder = uriBuilder.appendQueryParameter("appId", appContext2.getAppId());
        uriBuilder = uriBuilder.appendQueryParameter("newContainer", appContext2.getStartUrl() == null ? "false" : String.valueOf(AppFilter.isNewContainer(Uri.parse(page.getAppContext().getStartUrl()))));
        uriBuilder = uriBuilder.appendQueryParameter("frameTempType", appContext2.getFrameTempType());
        uriBuilder = uriBuilder.appendQueryParameter("developerVersion", version);
        uri = uriBuilder.build();
        appContext2.openUrl(uri.toString(), null);
    }

    @Override
    public void dismissPopup() {
        if (priMenu != null) {
            priMenu.dismiss();
        }
    }


    /**
     * Reads "menuList" from the appx-ready params. Existing custom items are cleared only when
     * that list is present, so earlier custom items survive when it is absent.
     */
    private void buildMenuItems(Map<String, Object> appXReadyParams) {
        if (appXReadyParams != null) {
            try {
                JSONArray itemsData = (JSONArray) appXReadyParams.get("menuList");
                if (itemsData != null) {
                    menuBuilder.clearCustomItems();
                    for (int i = 0; i < itemsData.size(); i++) {
                        JSONObject data = itemsData.getJSONObject(i);
                        String target = data.getString("openUrl");
                        // relative targets are treated as in-app page paths
                        if (!TextUtils.isEmpty(target) && !target.startsWith("http") && !target.startsWith("#")) {
                            target = "#" + target;
                        }
                        menuBuilder.addCustomItem(
                                data.getString("name"),
                                data.getString("logo"),
                                target,
                                data.getString("eventName"), false
                        );
                    }
                }
                if (appXReadyParams.containsKey("defaultMenuTitle")) {
                    menuBuilder.setTitle((CharSequence) appXReadyParams.get("defaultMenuTitle"));
                }
            } catch (Exception e){
                RVLogger.e("PriCloseMoreAction", "PriAbsPageFrame", e);
            }
        }

    }


    /**
     * Needs a page with an app context. The app name is set as the title first, so a
     * "defaultMenuTitle" in the params replaces it; the logo is then set and a new menu is built
     * from the builder.
     */
    protected PriMenu createPriMenu() {
        AppxReadyParams queryParams = page.getAppContext().getData(AppxReadyParams.class);
        this.menuBuilder.setTitle(page.getAppContext().getAppName());
        if (queryParams != null) {
            buildMenuItems(queryParams.getParams());
        }
        this.menuBuilder.setLogoUrl(page.getAppContext().getAppLogo());
        priMenu = this.menuBuilder.build2(context);
        return priMenu;
    }

    @Override
    public void onItemClick(PriMenu.MenuItem2 menuItem) {
        handleMenuClick(menuItem);
    }

    /**
     * Dispatches on the item type, then dismisses the popup if it is still showing, for every
     * type.
     */
    protected void handleMenuClick(PriMenu.MenuItem2 menuItem) {
        if (menuItem.type == MENU_TYPE.COMPLAINTS){
            // Goes straight to the feedback proxy with no null check, so a registered
            // IFeedbackProxy is required.
            RVProxy.get(IFeedbackProxy.class).openFeedback(context, page);
        } else if (menuItem.type == MENU_TYPE.SHARE){
            DebugUtils.commitClickEvent(page, "Share", new Pair<>("miniapp_object_type", "more"));
            share();
        } else if (menuItem.type == MENU_TYPE.ABOUT){
            DebugUtils.commitClickEvent(page, "About", new Pair<>("miniapp_object_type", "more"));
            openAboutPage();
        } else if (menuItem.type == MENU_TYPE.AUTHORIZE_SETTING){
            // Opens the auth-setting page with the app id and frame type appended as query
            // parameters, in the same way as the about page.
            Uri uri = Uri.parse(AppFilter.getAuthSettingUrl());
            Uri.Builder builder = uri.buildUpon();
            builder = builder.appendQueryParameter("appId", page.getAppContext().getAppId());
            builder = builder.appendQueryParameter("frameTempType",  page.getAppContext().getFrameTempType());
            uri = builder.build();
            page.getAppContext().openUrl(uri.toString(), null);
        } else if (menuItem.type == MENU_TYPE.HOME) {
            page.getAppContext().backToHome();
        } else if (menuItem.type == MENU_TYPE.CUSTOM) {
            // For custom items, a non-empty badge is used as a URL. It goes through the router
            // proxy when showBadge is true, and through the app context otherwise. With no badge,
            // target is sent to the app as an event name with an empty payload.
            if (!TextUtils.isEmpty(menuItem.badge)) {
                if (menuItem.showBadge) {
                    RVProxy.get(IRouterProxy.class).openURL(context, page, menuItem.badge, null, null);
                } else {
                    page.getAppContext().openUrl(menuItem.badge, null);
                }
            } else {
                page.getAppContext().sendEvent(menuItem.target, new JSONObject());
            }
        } else if (menuItem.type == MENU_TYPE.DEBUG) {
             // The current title decides the direction of the toggle. The title is flipped and the
             // choice stored, so a later addMenuItem(DEBUG) shows the matching label. Apps that
             // are not DebuggableApp ignore the click.
             if (page.getAppContext() instanceof DebuggableApp) {
                 if (menuItem.title.equals(ResourceUtils.getString(R.string.triver_kit_open_debug))) {
                     ((DebuggableApp) page.getAppContext()).showDebugPanel(true);
                     menuItem.title = ResourceUtils.getString(R.string.triver_kit_close_debug);
                     PreferenceUtils.putBoolean("show_debug_panel", true);
                 } else {
                     ((DebuggableApp) page.getAppContext()).showDebugPanel(false);
                     menuItem.title = ResourceUtils.getString(R.string.triver_kit_open_debug);
                     PreferenceUtils.putBoolean("show_debug_panel", false);
                 }
             }
        } else {
            // Any other type follows the same badge-or-event rule as CUSTOM.
            if (!TextUtils.isEmpty(menuItem.badge)){
                if(menuItem.showBadge){
                    RVProxy.get(IRouterProxy.class).openURL(context, page, menuItem.badge, null, null);
                }else{
                    page.getAppContext().openUrl(menuItem.badge, null);
                }
            }else{
                page.getAppContext().sendEvent(menuItem.target, new JSONObject());
            }
        }
        if (priMenu != null && priMenu.isShowing()) {
            priMenu.dismiss();
        }
    }

    /**
     * Passing null clears the page, which disables the menu button and the logging on close. The
     * feedback entry is removed only when one is set and feedback is hidden for its app id.
     */
    @Override
    public void setPage(PageContext page) {
        this.page = page;
        if (this.page != null && DebugUtils.isFeedbackHidden(this.page.getAppContext().getAppId())) {
            this.menuBuilder.removeCommonItem(MENU_TYPE.COMPLAINTS);
        }
    }

    /**
     * Share is handled by the app itself: it receives an "onShare" event with an empty payload.
     * Without a page, nothing is sent.
     */
    public void share() {
        if (this.page != null) {
            this.page.getAppContext().sendEvent("onShare", new JSONObject());
        }
    }


}
