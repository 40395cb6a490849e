/*
 * Keeps one process-wide set of three interceptor lists and decides whether video is allowed. The
 * holder class creates the single instance the first time getInstance is called. Callers add
 * interceptors straight to the public lists. Only the video list is read here.
 */
package com.taobao.taopai.container.base.config;

import java.util.ArrayList;
import java.util.List;

public class InterceptorManager {

    public List<Interceptor> videoInterceptors = new ArrayList<>();
    public List<Interceptor> picInterceptors = new ArrayList<>();
    public List<Interceptor> closeInterceptors = new ArrayList<>();

    public static String VIDEO_INTERCEPTOR = "intercepter_video";
    public static String PIC_INTERCEPTOR = "intercepter_pic";
    public static String CLOSE_INTERCEPTOR = "intercepter_close";

    private static class Holder2 {
        public static InterceptorManager instance = new InterceptorManager();
    }

    public static InterceptorManager getInstance() {
        return Holder2.instance;
    }

    /**
     * Checks interceptors in insertion order and returns false at the first intercepted result. An
     * empty list yields true.
     */
    public boolean isVideoAllowed() {
        InterceptResult result;
        for (Interceptor interceptor : videoInterceptors) {
            result = interceptor.getResult();
            if (result.intercepted) {
                return false;
            }
        }
        return true;
    }
}
