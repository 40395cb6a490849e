/*
 * Finds route handlers by a key built from a source page and a target page, and runs them in a
 * fixed order: the exact pair, then any source to this target, then this source to any target. The
 * handled flags are OR-ed together, and a result with stopped set ends the chain.
 */
package com.taobao.taopai.business.bizrouter.a;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类功能：
 * <p>
 * 根据起点页面和目标页面查找对应的RouteHandler进行分发，
 * 依次尝试精确匹配、起点通配和目标通配
 */
public class RouteDispatcher {

    // 通配符，匹配任意页面
    public static final String UNKNOWN_TARGET = "?";

    public HashMap<String, RouteHandler> handlers = new HashMap(8);

    /**
     * The two names are joined with no separator, so ("ab","c") and ("a","bc") both give the key
     * "abc".
     */
    public static String combineKey(String scene, String target) {
        return scene + target;
    }

    public boolean dispatch(Activity activity, Bundle bundle, String scene, String target) {
        ArrayList<String> paths = new ArrayList<>();
        //精确匹配
        paths.add(combineKey(scene, target));
        //prev为？
        paths.add(combineKey(UNKNOWN_TARGET, target));
        //target为？
        paths.add(combineKey(scene, UNKNOWN_TARGET));
        boolean ret = false;
        for (String key : paths) {
            if (!handlers.containsKey(key)) {
                continue;
            }
            RouteHandler handler = handlers.get(key);
            RouteResult result = handler.handle(activity, bundle);
            ret |= result.handled;
            if (result.stopped) {
                break;
            }
        }
        return ret;
    }
}
