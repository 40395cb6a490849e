/*
 * Drives the full-screen start overlay shown while a mini app loads, working inside a background
 * ViewGroup whose child views are added and later found again by id. showAppLoading adds or
 * refreshes a loading title bar tagged app_loading_view, and updateAppInfo refreshes its logo and
 * title. onRenderSuccess schedules hideAppLoading three seconds later unless the overlay is hidden
 * first. onAppLoadError swaps the loading view for an error layout tagged app_error_view, which
 * isShowError detects and removeAppLoadError detaches. The class keeps no fields: the two view ids
 * and a runnable stored as a tag on the loading view carry all state between calls.
 */
package com.alibaba.triver.kit.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.AppInfo2;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.TitleBarStyle;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.LoadingView;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.api.widget.action.ActionKey;
import com.alibaba.triver.kit.api.widget.action.CloseAction;
import com.alibaba.triver.kit.widget.AppLoadingView;
import com.alibaba.triver.kit.widget.MinimalTitleBarPresenter;
import com.alibaba.triver.kit.widget.TRiverMinimalTitleBarWidget;
import com.alibaba.triver.kit.widget.action.ErrorViewBuilder;
import com.alibaba.triver.kit.widget.action.LoadingTipsAction;

public class AppLoadProxyImpl implements IAppLoadProxy {

    @Override
    public void showAppLoading(View startBackGroundView, AppContext2 appContext, final AppInfo2 appInfo) {
        // The background view must be a ViewGroup, or the cast throws ClassCastException. Any
        // error view left from an earlier failure is removed first, so a retry starts again from
        // the loading state.
        ViewGroup decorView = (ViewGroup) startBackGroundView;
        View errorView = decorView.findViewById(R.id.app_error_view);

        if (errorView != null) {
            decorView.removeView(errorView);
        }
        // If a loading view already exists, it is only made visible and given a fresh title and
        // logo, so repeated calls never stack a second overlay.
        LoadingView loadingView = getLoadingView(startBackGroundView);
        if (loadingView != null) {
            loadingView.getContentView().setVisibility(View.VISIBLE);
            loadingView.setTitle(appInfo.appName);
            loadingView.setLogo(appInfo.appLogo);
            return;
        }
        final TitleBar titleBar;
        // A minimal frame type is checked first. A tools frame type in extendInfo, or appType "4",
        // then gets the minimal presenter, and anything else gets the full AppLoadingView.
        if (FrameType.isMinimalType(appInfo.frameType)) {
            titleBar = new TRiverMinimalTitleBarWidget(getActivity(startBackGroundView));
        } else if (isTools(appInfo.extendInfo) || "4".equals(appInfo.appType)) {
            titleBar = new MinimalTitleBarPresenter(getActivity(startBackGroundView));
        } else {
            titleBar = new AppLoadingView(getActivity(startBackGroundView));
        }
        // Not every title bar variant is known to carry a close action, so the listener is wired
        // only when one is found. A null appContext makes the close click do nothing.
        CloseAction closeAction = titleBar.getAction(CloseAction.class);
        if (closeAction != null) {
            closeAction.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appContext != null) {
                        appContext.closeApp();
                    }
                }
            });
        }
        titleBar.getContentView().setBackgroundResource(android.R.color.white);
        titleBar.setTitle(appInfo.appName, null, "", null);
        titleBar.setLogo(appInfo.appLogo);
        // This id is how getLoadingView finds the overlay later. It is returned there only if the
        // content view itself implements LoadingView.
        titleBar.getContentView().setId(R.id.app_loading_view);
        decorView.addView(titleBar.getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startBackGroundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAppLoadError(View startBackGroundView, final AppContext2 appContext, ErrorInfo errorInfo) {
        // Minimal page context for the error screen: it reports itself as the home page with no
        // URL or start params, ignores destroy and visibility calls, and supplies a light,
        // non-transparent title bar style with grey title text and a back button.
        PageContext pageContext = new PageContext() {
            @Override
            public AppContext2 getAppContext() {
                return appContext;
            }

            @Override
            public boolean isTabPage() {
                return false;
            }

            @Override
            public boolean isHomePage() {
                return true;
            }

            @Override
            public boolean isSubPage() {
                return false;
            }

            @Override
            public String getPageUrl() {
                return null;
            }

            @Override
            public void destroy() {

            }

            @Override
            public Bundle getStartParams() {
                return null;
            }

            @Override
            public void setPageVisible(boolean value) {

            }

            @Override
            public TitleBarStyle getTitleBarStyle() {
                TitleBarStyle titleBarStyle = new TitleBarStyle();
                titleBarStyle.titleColor = "#666666";
                titleBarStyle.theme = "light";
                titleBarStyle.transparent = false;
                titleBarStyle.showBackButton = true;
                return titleBarStyle;
            }
        };
        // The loading overlay is detached, not just hidden, so a later showAppLoading finds no
        // loading view and builds a fresh one.
        final LoadingView loadingView = getLoadingView(startBackGroundView);
        if (loadingView != null) {
            ((ViewGroup) startBackGroundView).removeView(loadingView.getContentView());
        }
        ViewGroup decorView = (ViewGroup) startBackGroundView;
        ViewGroup existErrorView = decorView.findViewById(R.id.app_error_view);
        // When an error layout already exists, only its first child is swapped. The fresh path
        // below adds the error content at index 0 and the title bar after it, so replacing index 0
        // keeps the existing title bar.
        if (existErrorView != null) {
            existErrorView.removeViewAt(0);
            existErrorView.addView(getErrorView(getActivity(startBackGroundView), pageContext, errorInfo), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            startBackGroundView.setVisibility(View.VISIBLE);
            return;
        }
        FrameLayout errorLayout = new FrameLayout(getActivity(startBackGroundView));
        errorLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayout.addView(getErrorView(getActivity(startBackGroundView), pageContext, errorInfo), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayout.setId(R.id.app_error_view);
        // Unlike showAppLoading, this path needs a non-null appContext. The title bar comes from
        // the registered IPageLoadProxy and is attached to the same page context built above.
        if (!appContext.isTitleBarHidden()) {
            IPageLoadProxy pageLoadProxy = RVProxy.get(IPageLoadProxy.class);
            TitleBar titleBar = pageLoadProxy.getTitleBar(getActivity(startBackGroundView), appContext);
            titleBar.attachPage(pageContext);
            errorLayout.addView(titleBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams) errorLayout.getLayoutParams()).setMargins(0, titleBar.getBarHeight(), 0, 0);
        }
        decorView.addView(errorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startBackGroundView.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves an Activity for building views in three steps: the background's own context, then
     * the context of android.R.id.content inside it, then the top activity reported by
     * RVEnvironmentService.
     */
    protected Activity getActivity(View backgroundView) {
        if (backgroundView.getContext() instanceof Activity) {
            return (Activity) backgroundView.getContext();
        } else {
            View contentView = backgroundView.findViewById(android.R.id.content);
            if (contentView != null && contentView.getContext() instanceof Activity) {
                return (Activity) contentView.getContext();
            } else {
                RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                Activity topActivity = environmentService.getTopActivity().get();
                return topActivity;
            }
        }
    }

    /**
     * Acts only when a loading view exists and subType is not "14". For appType "4", the action
     * found under ActionKey is swapped for a LoadingTipsAction unless it already is one, so
     * repeated calls add it only once.
     */
    @Override
    public void updateAppInfo(View startBackGroundView, final AppInfo2 appInfo) {
        LoadingView loadingView = getLoadingView(startBackGroundView);
        if (loadingView != null && !"14".equals(appInfo.subType)) {
            if ("4".equals(appInfo.appType)) {
                Action3 action = loadingView.getAction(ActionKey.class);
                if (!(action instanceof LoadingTipsAction)) {
                    loadingView.removeAction(action);
                    loadingView.addBottomAction(new LoadingTipsAction());
                }
            }
            loadingView.setLogo(appInfo.appLogo);
            loadingView.setTitle(appInfo.appName);
        }
    }

    /**
     * Returns null both when no view carries the loading id and when the view with that id does
     * not implement LoadingView.
     */
    protected LoadingView getLoadingView(View backgroundView) {
        View loadingView = ((ViewGroup) backgroundView).findViewById(R.id.app_loading_view);
        if (loadingView instanceof LoadingView) {
            return (LoadingView) loadingView;
        }
        return null;
    }

    @Override
    public void hideAppLoading(final View startBackGroundView) {
        // The background is hidden only when its context is an Activity. Here and below, view
        // changes run directly on the main thread and are otherwise posted to the UI executor.
        if (startBackGroundView.getContext() instanceof Activity) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startBackGroundView.setVisibility(View.GONE);
            } else {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        startBackGroundView.setVisibility(View.GONE);
                    }
                });
            }
        }
        final LoadingView loadingView = getLoadingView(startBackGroundView);
        if (loadingView != null && loadingView.getContentView().getVisibility() == View.VISIBLE) {
            // The tag under R.id.logo holds the delayed runnable set by onRenderSuccess. Removing
            // it stops that runnable from firing after the overlay is already gone.
            Object tag = loadingView.getContentView().getTag(R.id.logo);
            if(tag instanceof Runnable){
                loadingView.getContentView().removeCallbacks((Runnable)tag);
            }
            if(Looper.myLooper() == Looper.getMainLooper()){
                //主线程直接操作
                loadingView.getContentView().setVisibility(View.GONE);
            }else{
                RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
                rvExecutorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.getContentView().setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onRenderSuccess(View startBackGroundView) {
        final LoadingView loadingView = getLoadingView(startBackGroundView);
        if (loadingView != null && loadingView.getContentView().getVisibility() == View.VISIBLE) {
            Runnable removeRun = new Runnable() {
                @Override
                public void run() {
                    //render结束，若仍在展示loading则隐藏
                    if(loadingView.getContentView().getVisibility() == View.VISIBLE){
                        hideAppLoading(startBackGroundView);
                    }
                }
            };
            // Storing the runnable as a tag lets hideAppLoading cancel it. For example, if render
            // succeeds at time T, a check is posted for T+3000 ms. If hideAppLoading runs at
            // T+1000 ms it cancels that check; otherwise the check hides the overlay at T+3000 ms.
            // A second call before firing overwrites the tag, so the first runnable can no longer
            // be cancelled, but it still hides only a visible overlay.
            loadingView.getContentView().setTag(R.id.logo, removeRun);
            loadingView.getContentView().postDelayed(removeRun, 3000);
        }
    }

    /**
     * A loading view that exists but is GONE counts as not showing.
     */
    @Override
    public boolean isShowLoading(View startBackGroundView) {
        LoadingView loadingView = getLoadingView(startBackGroundView);
        return loadingView != null && loadingView.getContentView().getVisibility() == View.VISIBLE;
    }

    /**
     * True as soon as a view with the error id exists, whether or not it is visible.
     * onAppLoadError adds it, and only removeAppLoadError or showAppLoading take it out.
     */
    @Override
    public boolean isShowError(View startBackGroundView) {
        ViewGroup decorView = (ViewGroup) startBackGroundView;
        View errorView = decorView.findViewById(R.id.app_error_view);
        return errorView != null;
    }

    /**
     * When no error view exists, findViewById yields null and the resulting exception is caught
     * and logged instead of propagating.
     */
    @Override
    public void removeAppLoadError(View startBackGroundView, AppContext2 appContext) {
        try {
            ViewGroup errorView = (ViewGroup) startBackGroundView.findViewById(R.id.app_error_view);
            ViewGroup parent = (ViewGroup) errorView.getParent();
            parent.removeView(errorView);
        } catch (Exception e) {
            RVLogger.e("AppLoadProxyImpl", "removeAppLoadError: ", e);
        }
    }

    /**
     * Reads _frame_type from the app's extendInfo JSON. A null object counts as not a tools frame.
     */
    protected boolean isTools(JSONObject frameInfo) {
        if (frameInfo != null) {
            return FrameType.isToolsType(frameInfo.getString("_frame_type"));
        }
        return false;
    }

    /**
     * Builds an error view bound to the given page, creates the view before calling showError on
     * the same builder, and passes true as the second showError flag; PageLoadProxyImpl's version
     * passes false.
     */
    @Override
    public View getErrorView(Context context, PageContext pageContext, ErrorInfo errorInfo) {
        ErrorViewBuilder builder = new ErrorViewBuilder();
        builder.attachPage(pageContext);
        View errorView = builder.createView(context);
        builder.showError(errorInfo, true);
        return errorView;
    }
}
