/*
 * Static helpers that open URLs through ServiceLocator.routeBuilder and build the default router.
 * openUrl and openUrlForResult do nothing when no route builder is set.
 */
package com.taobao.taopai.facade;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.taobao.taopai.router.DefaultRouter;
import com.taobao.taopai.services.RouteBuilder;
import com.taobao.taopai.services.ServiceLocator;

public class NavigationFacade {

    public static void openUrl(Context context, String url){
        if (ServiceLocator.routeBuilder != null) {
            ServiceLocator.routeBuilder.start(context, url);
        }
    }

    public static RouteBuilder getRouter(Context context) {
        // Requires ServiceLocator.routeBuilder to be non-null, as it is dereferenced without a
        // check.
        return ServiceLocator.routeBuilder.from(context);
    }

    public static void openUrlForResult(Activity context, String url, int requestCode) {
        if (ServiceLocator.routeBuilder != null) {
            ServiceLocator.routeBuilder.startFor(context, url, requestCode);
        }
    }

    @Nullable
    public static RouteBuilder createRouter() {
        // Any Throwable from constructing the router, including Errors, yields null.
        try {
            return new DefaultRouter();
        } catch (Throwable t) {
            return null;
        }
    }
}
