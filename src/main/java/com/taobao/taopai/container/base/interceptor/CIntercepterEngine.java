/*
 * Process-wide registry of interceptor lists for video, picture and close actions, reached through
 * instance(). The holder class creates the single instance on the first call to instance().
 * checkVideoComplate runs the video interceptors in list order and returns false at the first one
 * whose result has intercept set, so later interceptors do not run. It returns true when the list
 * is empty or none intercepts. The lists are plain public ArrayLists that callers fill directly.
 */
package com.taobao.taopai.container.base.interceptor;

import java.util.ArrayList;
import java.util.List;

public class CIntercepterEngine {
    public static String INTERCEPTER_VIDEO = "intercepter_video";
    public static String INTERCEPTER_PIC = "intercepter_pic";
    public static String INTERCEPTER_CLOSE = "intercepter_close";

    public List<IContainerIntercepter> interceptorVideoList = new ArrayList<>();
    public List<IContainerIntercepter> interceptorPicList = new ArrayList<>();
    public List<IContainerIntercepter> interceptorCloseList = new ArrayList<>();

    private static class SingletonHolder {
        public static  CIntercepterEngine sInstance  = new CIntercepterEngine();
    }
    public static CIntercepterEngine instance() {
        return SingletonHolder.sInstance;
    }

    public boolean checkVideoComplate() {
        for (IContainerIntercepter intercepter : interceptorVideoList) {
            if (intercepter.execute().intercept) {
                return false;
            }
        }
        return true;
    }
}
