/*
 * Supplies page-level views chosen by the app's frame type: title bars, the default bar height,
 * error views and a centered progress loading widget. getTitleBar creates a bar for the frame
 * type. attachPage later either keeps that bar or rewraps its content view in the matching
 * presenter, then binds it to a page.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.api.widget.LoadingWidget;
import com.alibaba.triver.kit.widget.PlainTitleBar;
import com.alibaba.triver.kit.widget.SubPageTitleBarPresenter;
import com.alibaba.triver.kit.widget.TitleBarPresenter;
import com.alibaba.triver.kit.widget.action.ErrorViewBuilder;
import com.taobao.uikit.extend.component.TBCircularProgress;

public class PageLoadProxyImpl implements IPageLoadProxy {
    /**
     * Tools frames get SubPageTitleBarPresenter, minimal frames TitleBarPresenter, and every other
     * frame type PlainTitleBar. Tools is tested first, so a type matching both checks gets the
     * tools bar.
     */
    @Override
    public TitleBar getTitleBar(Context context, AppContext2 appContext) {
        if (FrameType.isToolsType(appContext.getFrameType())) {
            return new SubPageTitleBarPresenter(context);
        } else if (FrameType.isMinimalType(appContext.getFrameType())) {
            return new TitleBarPresenter(context);
        } else {
            return new PlainTitleBar(context);
        }
    }

    @Override
    public TitleBar attachPage(TitleBar titleBar, PageContext pageContext) {
        TitleBar finalTitleBar;
        // A bar is kept only when its class matches the frame type. Otherwise it is reset and its
        // existing content view is wrapped in the right presenter, so the view hierarchy is reused
        // rather than rebuilt. A frame type that is none of tools, minimal or pri always takes the
        // else path and ends as a new PlainTitleBar over the same view.
        if ((FrameType.isMinimalType(pageContext.getAppContext().getFrameType()) && titleBar instanceof TitleBarPresenter) ||
                (FrameType.isToolsType(pageContext.getAppContext().getFrameType()) && titleBar instanceof SubPageTitleBarPresenter) ||
                (FrameType.isPriType(pageContext.getAppContext().getFrameType()) && titleBar instanceof PlainTitleBar)) {
            finalTitleBar = titleBar;
        } else {
            if (FrameType.isToolsType(pageContext.getAppContext().getFrameType())) {
                titleBar.reset();
                finalTitleBar = new SubPageTitleBarPresenter(titleBar.getContentView());
            } else if (FrameType.isMinimalType(pageContext.getAppContext().getFrameType())) {
                titleBar.reset();
                finalTitleBar = new TitleBarPresenter(titleBar.getContentView());
            } else {
                titleBar.reset();
                finalTitleBar = new PlainTitleBar(titleBar.getContentView());
            }
        }
        finalTitleBar.attachPage(pageContext);
        return finalTitleBar;
    }

    @Override
    public int getDefaultTitleBarHeight(Context context, AppContext2 appContext) {
        // Starts from the standard bar height. Pri frames, and tools frames whose subType is
        // neither "14" nor "16", use the pri height instead; a null appContext keeps the standard
        // height.
        int height = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height);
        if (appContext != null) {
            if (FrameType.isPriType(appContext.getFrameType())) {
                height = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height_pri);
            }
            if (FrameType.isToolsType(appContext.getFrameType())) {
                if(!"14".equals(appContext.getSubType()) && !"16".equals(appContext.getSubType())){
                    height = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height_pri);
                }
            }
        }

        // From API 19 on, the status bar height is added, minus 3dp when the named system property
        // reads "1". Example: a 144px bar with a 72px status bar gives 216px, or about 207px after
        // subtracting 3dp at density 3.
        if (Build.VERSION.SDK_INT >= 19) {
            height += DebugUtils.getStatusBarHeight(context);
            if ("1".equals(DebugUtils.getSystemProperty("ro.miui.notch"))) {
                height -= DebugUtils.dip2px(context, 3f);
            }
        }
        return height;
    }


    @Override
    public View getErrorView(Context context, PageContext pageContext, ErrorInfo errorInfo) {
        ErrorViewBuilder builder = new ErrorViewBuilder();
        builder.attachPage(pageContext);
        View errorView = builder.createView(context);
        // Same builder steps as AppLoadProxyImpl.getErrorView, but with false as the second
        // showError flag.
        builder.showError(errorInfo, false);
        return errorView;
    }

    @Override
    public LoadingWidget getLoadingView(Context context, PageContext pageContext) {
        // The progress view is fixed at 100dp square and centered in a container that fills its
        // parent. The returned LoadingWidget exposes that container as its view and forwards
        // progress text to the progress view.
        TBCircularProgress progressView = new TBCircularProgress(context);

        final FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DebugUtils.dip2px(context, 100f), DebugUtils.dip2px(context, 100f));
        params.gravity = Gravity.CENTER;
        progressView.setLayoutParams(params);
        container.addView(progressView);

        return new LoadingWidget() {
            @Override
            public void setProgressText(String text) {
                progressView.setProgressText(text);
            }

            @Override
            public View getView() {
                return container;
            }
        };
    }
}
