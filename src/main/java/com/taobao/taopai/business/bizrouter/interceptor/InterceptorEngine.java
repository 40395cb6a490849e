/*
 * Runs router interceptors stored in a map keyed by page name joined with action name, where "?"
 * marks any page or any action. check tries the exact pair first, then any page, then any action.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public class InterceptorEngine {

    public static final String UNKNOWN_TARGET = "?";
    public HashMap<String, IRouterInterceptor> interceptorHashMap = new HashMap<>(8);

    public InterceptorEngine() {
        init();
    }

    private void init(){}

    public static String getInterceptorKey(String pageName, String actionName) {
        return pageName + actionName;
    }

    /**
     * Returns true if any matching interceptor asked to intercept, OR-ing results across keys. A
     * consumed result stops the later, more general keys from running. Keys absent from the map
     * are skipped, so an empty map returns false.
     */
    public boolean check(Activity activity, Bundle bundle, String pageName, String actionName) {
        boolean result = false;
        ArrayList<String> keys = new ArrayList<>();
        keys.add(getInterceptorKey(pageName, actionName));
        keys.add(getInterceptorKey(UNKNOWN_TARGET, actionName));
        keys.add(getInterceptorKey(pageName, UNKNOWN_TARGET));

        for(String key : keys) {
            if(!interceptorHashMap.containsKey(key)){
                continue;
            }

            InterceptorResult interceptorResult = interceptorHashMap.get(key).execute(activity, bundle);
            result |= interceptorResult.intercept;

            if(interceptorResult.consumed){
                break;
            }
        }
        return result;
    }
}
