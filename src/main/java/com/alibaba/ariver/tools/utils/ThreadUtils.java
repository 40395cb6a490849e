/*
 * Collects small helpers used by the tools: thread checks, number parsing, reading config and app
 * or page data, loading raw resources and sending messages to a page's render. The task-control
 * pair finds a framework class by name and calls its singleton's start or end through
 * RVToolsReflectUtils. The resolved class is cached in a static field, and every failure along
 * that path ends as a no-op.
 */
package com.alibaba.ariver.tools.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThreadUtils {
    /**
     * Filled once by loadTaskControlClass; stays null while the class cannot be found.
     */
    private static Class<?> taskManagerClass;

    public static boolean isMainThread(){
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    public static int parseIntOrDefault(String value, int defaultVal) {
        try {
            // Null, empty or non-numeric text such as "12a" gives defaultVal instead of an
            // exception.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static long parseLongOrDefault(String value, long defaultVal) {
        try {
            return Long.parseLong((value));
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * 是否开启离屏线程交控制
     */
    public static boolean isThreadControlEnabled(){
        boolean enable = false;
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if(configService != null){
            // Enabled only when the value is "yes", in any letter case; a missing service or key
            // gives false.
            String v2 = configService.getConfig("h5_doThreadControl_v2", "");
            enable = "yes".equalsIgnoreCase(v2);
        }
        return enable;
    }

    private static void loadTaskControlClass()
    {
        // The lookup is retried on each call while the class has not been found.
        if (taskManagerClass == null)
        {
            try
            {
                taskManagerClass = Class.forName("com.alipay.mobile.framework.pipeline.TaskControlManager");
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void startTaskControl(){
        loadTaskControlClass();
        // If the class was not found, the lookup fails inside invokeStaticMethod and returns null,
        // so nothing is started.
        Object instance = RVToolsReflectUtils.invokeStaticMethod(taskManagerClass, "getInstance", null, null);
        if(instance != null){
            // A null argTypes selects the no-parameter "start" method.
            RVToolsReflectUtils.invokeMethod(instance, "start", null, null);
        }
    }

    public static void endTaskControl(){
        loadTaskControlClass();
        Object instance = RVToolsReflectUtils.invokeStaticMethod(taskManagerClass, "getInstance", null, null);
        if(instance != null){
            RVToolsReflectUtils.invokeMethod(instance, "end", null, null);
        }
    }

    @NonNull
    public static List<String> getAppPages(App app) {
        if(app == null){
            return new ArrayList<>();
        }

        AppConfigModel configModel = app.getData(AppConfigModel.class);
        if(configModel != null &&
                configModel.getPages() != null &&
                configModel.getPages().size() > 0){
            // Returns a copy, so callers may change the list without touching the config model.
            return new ArrayList<>(configModel.getPages());
        }

        // 不用null，避免使用此方法的地方过多检查
        return new ArrayList<>();
    }

    public static String getPageHash(Page page){
        if(page == null){
            return "";
        }

        String pageURI = page.getPageURI();
        String pageHash = "";
        if(!TextUtils.isEmpty(pageURI)){
            // Only a non-empty URI is passed on; otherwise the hash stays empty.
            pageHash = UrlUtils.getHash(pageURI);
        }

        return pageHash;
    }

    public static void disableKeepAlive(App app){
        if(app == null || app.getStartParams() == null) return;
        // Keep-alive is turned off only outside the main process; the main process keeps its start
        // params unchanged.
        if(!ProcessUtils.isMainProcess()) {
            app.getStartParams().putString("enableKeepAlive", "NO");
        }
    }

    public static Application getApplication(){
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if(environmentService != null){
            return environmentService.getApplicationContext();
        }

        return null;
    }

    public static String readRawResourceAsString(int rawResId) {
        Context context = getApplication();
        if(context == null){
            // Null means either no application context or a failed read, so callers cannot tell
            // the two apart.
            return null;
        }

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            InputStream inputStream = context.getResources().openRawResource(rawResId);

            // Reads in 4096-byte chunks; the loop ends when read returns 0 or -1.
            byte[] data = new byte[4096];
            int len;
            while ((len = inputStream.read(data)) > 0) {
                buf.write(data, 0, len);
            }
            inputStream.close();
        } catch (IOException e) {
            return null;
        }

        // The bytes are decoded with the platform's default charset.
        return buf.toString();
    }

    public static void sendToRender(Page page, String messageName, JSONObject payload){
        if(page == null){
            return;
        }
        // The last argument is null, so no callback is given for the message.
        EngineUtils.sendToRender(page.getRender(), messageName, payload, null);
    }

    public static String getUriHost(String uri){
        Uri u = Uri.parse(uri);
        // Can return null, for example for a URI with no authority part.
        return u.getHost();
    }

    public static boolean isFirstPage2(Page page) {
        // A page with no app counts as not being the first page.
        if(page == null || page.getApp() == null){
            return false;
        }

        return page.getApp().isFirstPage();
    }
}
