/*
 * Builds a JSON string of bar and layout metrics for a page. It fills an a_2.a_3 object from the
 * page's start params, the app's view spec provider, the render view, and the environment and
 * common-ability proxies. a_2 then turns that object, together with the activity, into a JSON
 * object. Any exception while gathering values returns an empty string instead.
 */
package com.alibaba.triver.kit.api.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.a.b.a_2;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class PageBarInfo {

    public static String buildPageBarJson(Page page) {
        try {
            a_2 iPageBarInfo = new a_2();
            a_2.a_3 info = a_2.a_3.a();
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            // The start-param fields are read only when config ta_getDefaultHeight is YES. That is
            // the config's default, but a missing RVConfigService skips them.
            if (TextUtils.equals(configService != null ? configService.getConfig("ta_getDefaultHeight", "YES") : null, "YES")) {
                Bundle startParams = page.getStartParams();
                String enableTabBar = startParams.getString("enableTabBar");
                String fragmentType = startParams.getString("fragmentType");
                // info.l is set when the tab bar is enabled or the page is a subtab fragment;
                // otherwise it keeps whatever a_2.a_3.a() gave it.
                if (TextUtils.equals(enableTabBar, "YES") || TextUtils.equals(fragmentType, "subtab")) {
                    info.l = true;
                }
                info.b = startParams.getBoolean("fullscreen", false);
            }
            if (page.getApp() != null) {
                info.m = page.getApp().getAppId();
            }
            // Title and tab bar heights come from the app's view spec provider. The tab bar value
            // is a MeasureSpec, so only its size part is kept.
            info.h = page.getApp().getAppContext().getViewSpecProvider().getTitleBarRawHeight();
            info.i = View.MeasureSpec.getSize(page.getApp().getAppContext().getViewSpecProvider().getTabBarHeightSpec());
            if (page.getRender() != null && page.getRender().getView() != null) {
                // The render view's current height is used, which is 0 if the view has not been
                // laid out yet.
                info.j = page.getRender().getView().getHeight();
            }
            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            if (environmentService != null) {
                info.f = environmentService.getProductVersion();
            }
            fillCommonAbility(info);

            String transparentTitle = page.getStartParams().getString("transparentTitle");
            // Only auto, always and custom count as a transparent title; any other or missing
            // value sets info.k to false.
            if (TextUtils.equals(transparentTitle, "auto") || TextUtils.equals(transparentTitle, "always") || TextUtils.equals(transparentTitle, "custom")) {
                info.k = true;
            } else {
                info.k = false;
            }
            return iPageBarInfo.a(page.getPageContext().getActivity(), info).toJSONString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Without the proxy these fields keep the values they already had.
     */
    private static void fillCommonAbility(a_2.a_3 info) {
        RVCommonAbilityProxy performanceProxy = RVProxy.get(RVCommonAbilityProxy.class);
        if (performanceProxy == null)
            return;
        info.a = performanceProxy.getAppAlias();
        info.c = performanceProxy.getDevicePerformance();
        info.d = performanceProxy.getLocalLanguage();
        info.e = performanceProxy.getFontSizeSetting();
    }
}
