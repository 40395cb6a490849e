/*
 * Picks the title bar for mini-app pages. When the app context asks for a Weex title bar, it
 * creates a WeexNavigationBar, attaches pages to it directly and uses its own height rule. In all
 * other cases it defers to the base PageLoadProxyImpl.
 */
package com.alibaba.triver.triver_weex.impl;

import android.content.Context;
import android.util.TypedValue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.impl.PageLoadProxyImpl;
import com.alibaba.triver.triver_weex.R;

public class WeexPageLoadProxyImpl extends PageLoadProxyImpl {

    @Override
    public TitleBar getTitleBar(Context activity, AppContext2 appContext) {
        if (appContext.useWeexTitleBar()) {
            return new WeexNavigationBar(activity, appContext);
        }
        return super.getTitleBar(activity, appContext);
    }

    @Override
    public TitleBar attachPage(TitleBar titleBar, PageContext pageContext) {
        // The title bar is attached to the page without the base class's handling; that path is
        // kept for other apps.
        if (pageContext.getAppContext().useWeexTitleBar()) {
            titleBar.attachPage(pageContext);
            return titleBar;
        }
        return super.attachPage(titleBar, pageContext);
    }

    @Override
    public int getDefaultTitleBarHeight(Context context, AppContext2 appContext) {
        // A null app context goes to the base class.
        if (appContext != null && appContext.useWeexTitleBar()) {
            TypedValue typedValue = new TypedValue();
            String appName = RVProxy.get(IEnvProxy.class).getEnvValue("appName");
            // Uses the theme's actionBarSize when the attribute resolves and the app-name check
            // fails; otherwise it uses the fixed triver_action_bar_height dimension.
            if (context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)
                    && !(appName != null && "TB".endsWith(appName)) ) {
                return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
            } else {
                return context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height);
            }
        }
        return super.getDefaultTitleBarHeight(context, appContext);
    }
}
