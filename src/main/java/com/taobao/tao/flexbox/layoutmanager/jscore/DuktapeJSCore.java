/*
 * Runs the app's core JavaScript on one of two engines and passes messages both ways between that
 * script and the native ActionService. A static flag picks Duktape or the JSI engine for every
 * instance; it is read from remote config and initDuktape can force it on, and initDuktape has to
 * run before init so the matching native library is loaded. init wraps the core script once per
 * process, then on the JS thread installs a `$ac` bridge (and, for JSI, a console object) and
 * evaluates the script. The script calls back through `$ac._c`, which reaches
 * ActionService.handleMessage. dispatch sends data into the script through `$ac.dispatch`,
 * executeJs evaluates any script, and destroy releases engine objects, all queued on that same JS
 * thread.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.os.TraceCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.b_2;
import com.alibaba.jsi.standard.js.aa;
import com.alibaba.jsi.standard.js.c_2;
import com.alibaba.jsi.standard.js.h;
import com.alibaba.jsi.standard.js.j;
import com.alibaba.jsi.standard.js.o;
import com.alibaba.jsi.standard.js.w;
import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ac.ActionService;
import com.taobao.tao.flexbox.layoutmanager.ac.JSCoreApi;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.DeviceEnv;
import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.core.PerformanceReporter;
import com.taobao.tao.flexbox.layoutmanager.log.ErrorLogger;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.uc.webview.export.extension.UCCore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@Keep
public class DuktapeJSCore implements Duktape.a_2, JSCoreApi {
    /**
     * Config key naming a resource to load as the core script; when the key is empty or the load
     * returns nothing, the bundled ENTRY_NAME asset is used instead.
     */
    private final static String CORE_URL_KEY = "TNodeCoreURL";
    private final static String ENTRY_NAME = "entry.html";
    private Duktape duktape;
    private AC acBridge;
    private ActionService actionService;
    //是否使用Duktdape
    private static boolean useDuktape = "true".equals(OrangeConfig.getInstance().getConfig("tnode", "duktapejscore", "true"));
    //是否注册过分析监控(JS异常监控)
    private static boolean appMonitorInited = false;
    //是否初始化
    private boolean initCalled = false;
    /**
     * Wrapped core script shared by all instances; the first init that finds it empty builds it,
     * and later inits reuse it as it is.
     */
    private static String COREJS;
    /**
     * Duktape-path proxy for the script's `$ac.dispatch`, fetched on the first dispatch and reused
     * after that.
     */
    private Dispatch dispatch;
    /**
     * JSI-path handles for the script's "$ac" value and its "dispatch" member, looked up on the
     * first dispatch, then released and nulled in destroy.
     */
    private o scopeObject;
    private j dispatchFunction;

    /**
     * Name given to the JSI context: the app context's own name, else its owner's info name, else
     * "unknown" when both are empty.
     */
    private String getEngineDisplayName(AppContext2 appContext2) {
        String name = appContext2.getName();
        if (TextUtils.isEmpty(name) && appContext2.getOwner() != null) {
            name = appContext2.getOwner().getInfo().name;
        }
        if (TextUtils.isEmpty(name)) {
            name = "unknown";
        }
        return name;
    }

    /**
     * Per-instance JSI context, created in init and used by dispatch and executeJs; destroy
     * releases it and sets it to null.
     */
    private b_2 jsContext;

    /**
     * Process-wide engine objects shared by every instance; initJSCore creates them once, and
     * destroy releases them only when `jsEngine.g()` returns 0.
     */
    private static c_2 engineScope;
    private static com.alibaba.jsi.standard.c_2 jsEngine;

    /**
     * Maps the numeric level onto the log adapter: 2 verbose, 3 debug, 4 info, 5 warn, 6 error,
     * while 1 and any other value skip the adapter. The app context's log collector gets the
     * message at every level, so console.error("x") from JSI becomes collectLog(6, "x"), which
     * means error("Duktape", "x") plus collect("x"). It needs actionService, which init sets.
     */
    @Override
    public void collectLog(int level, String msg) {
        switch (level) {
            case 1:
                break;
            case 2:
                AdapterManager.getInstance().getLogAdapter().verbose("Duktape", msg);
                break;
            case 3:
                AdapterManager.getInstance().getLogAdapter().debug("Duktape", msg);
                break;
            case 4:
                AdapterManager.getInstance().getLogAdapter().info("Duktape", msg);
                break;
            case 5:
                AdapterManager.getInstance().getLogAdapter().warn("Duktape", msg);
                break;
            case 6:
                AdapterManager.getInstance().getLogAdapter().error("Duktape", msg);
                break;
        }
        actionService.getAppContext().getLogCollector().collect(msg);
    }

    /**
     * Picks and loads the engine library and returns whether the chosen one loaded. When config
     * turns Duktape off, JSI is tried first and a failure flips useDuktape to true. For example,
     * config "false" with a JSI load that throws gives loadJSILibrary false, then useDuktape true,
     * then the result of loadDuktapeLibrary().
     */
    public static boolean initDuktape() {
        boolean isJSISo = false;
        if (!DuktapeJSCore.useDuktape) {
            isJSISo = loadJSILibrary();
            if (!isJSISo) {
                DuktapeJSCore.useDuktape = true;
            }
        }
        if (DuktapeJSCore.useDuktape) {
            return loadDuktapeLibrary();
        }
        return isJSISo;
    }

    /**
     * 初始化JS异常监控
     */
    private void initJSErrorMonitor() {
        // The static flag makes the "tnode"/"js_error" registration happen once per process, with
        // the four names below as its parameter list.
        if (appMonitorInited) {
            return;
        }
        List<String> offLineparams = new ArrayList<>();
        offLineparams.add("action");
        offLineparams.add("message");
        offLineparams.add("url");
        offLineparams.add("pageUrl");

        AdapterManager.getInstance().getMonitorAdapter().register("tnode", "js_error", null, offLineparams, true);

        appMonitorInited = true;
    }

    /**
     * Loads and tests the native library here only below API 21; on 21 and above it returns true
     * without loading anything. An UnsatisfiedLinkError or any other Throwable is logged and gives
     * false.
     */
    private static boolean loadDuktapeLibrary() {
        try {

            if (Build.VERSION.SDK_INT < 21) {
                System.loadLibrary("duktape");
                Duktape.testing();
            }
            return true;
        } catch (UnsatisfiedLinkError e) {
            ErrorLogger.error("Duktape", e.getMessage());
            return false;
        } catch (Throwable e) {
            ErrorLogger.error("Duktape", e.getMessage());
            return false;
        }
    }

    private static boolean loadJSILibrary() {
        try {
            Bundle params = new Bundle();
            // The library directory is UCCore's extract path for the bundled compressed kernel
            // file, with "/lib/" appended.
            String libPath = UCCore.getExtractDirPath(AppContext2.getApplication(), AppContext2.getApplication().getApplicationInfo().nativeLibraryDir + "/libkernelu4_7z_uc.so") + "/lib" + "/";
            File jsi = new File(libPath + "libjsi.so");
            File webcore = new File(libPath + "libwebviewuc.so");
            // Both library paths go into the bundle only when both files exist; otherwise the
            // engine gets an empty bundle.
            if (jsi.exists() && webcore.exists()) {
                params.putString("jsiSoPath", libPath + "libjsi.so");
                params.putString("jsEngineSoPath", libPath + "libwebviewuc.so");
            }
            com.alibaba.jsi.standard.c_2.a(AppContext2.getApplication(), params);
            return true;
        } catch (Throwable e) {
            try {
                // Reporting the failure is itself guarded, so an error in the monitor cannot
                // escape and the method still returns false.
                AdapterManager.getInstance().getMonitorAdapter().commitFail("tnode", "jsierror", "loadso", "loadsoerror", e.getMessage());
            } catch (Throwable throwable) {

            }
            ErrorLogger.error(e.getMessage());
            return false;
        }
    }

    private static void initJSCore(ActionService actionService) {
        // Builds the shared engine on first use, named "tnode" with version "1.0", on the JS
        // handler of the first ActionService that asks; later calls keep that engine.
        if (jsEngine == null) {
            Bundle envInfo = new Bundle();
            envInfo.putString("name", "tnode");
            envInfo.putString("version", "1.0");
            jsEngine = com.alibaba.jsi.standard.c_2.a(AppContext2.getApplication(), envInfo, actionService.getAppContext().getJsHandler());
            engineScope = new c_2(jsEngine);
        }
    }

    @Override
    public void init(final Context context, final ActionService actionService) {
        TraceCompat.beginSection("init JSCore");
        //JS异常监控
        initJSErrorMonitor();

        this.actionService = actionService;
        // The core script is resolved once per process: the configured resource decoded as UTF-8
        // when it is non-empty, otherwise the bundled asset, then wrapped by constructWebViewHtml.
        if (TextUtils.isEmpty(COREJS)) {
            String coreurl = AdapterManager.getInstance().getConfigAdapter().getConfig(CORE_URL_KEY, "").toString();
            String jsCore = null;
            if (!TextUtils.isEmpty(coreurl)) {
                byte[] entry = AdapterManager.getInstance().getResourceAdapter().load(coreurl);
                if (entry != null && entry.length > 0) {
                    try {
                        jsCore = new String(entry, 0, entry.length, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (TextUtils.isEmpty(jsCore)) {
                jsCore = AssetLoader.loadAsset(ENTRY_NAME, context);
            }
            COREJS = constructWebViewHtml(jsCore);
        }
        // The start time is taken before the task is posted, so the reported duration includes any
        // wait in the JS thread queue.
        final long jsStartnano = System.nanoTime();
        actionService.getAppContext().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                // The first _c call is swallowed and only sets initCalled; every later call goes
                // to handleMessage. initCalled belongs to the instance, so each new instance
                // swallows its own first message.
                acBridge = new AC() {
                    @Keep
                    @Override
                    public void _c(String msg) {
                        if (!initCalled) {
                            initCalled = true;
                            return;
                        }
                        TraceCompat.beginSection("dispatch JSMessage");
                        actionService.handleMessage(msg);
                        TraceCompat.endSection();
                    }

                    @Keep
                    @Override
                    public String getNativeModule() {
                        JSONObject nativeModule = new JSONObject();
                        nativeModule.put("env", DeviceEnv.getEnv());
                        // The engine id is written as "@" plus the app context's hash code in hex,
                        // so hash 255 gives "@ff".
                        DeviceEnv.getEnv().getJSONObject("engine").put("id", "@" + Integer.toHexString(actionService.getAppContext().hashCode()));
                        return nativeModule.toJSONString();
                    }
                };

                if (useDuktape) {
                    //用duktape初始化JSCore
                    duktape = Duktape.create(actionService.getAppContext().getJsHandler(), context);
                    duktape.setLogCollect(DuktapeJSCore.this);
                    duktape.set("$ac", AC.class, acBridge);
                    try {
                        TraceCompat.beginSection("init core js");
                        //执行core js
                        duktape.evaluate(COREJS);
                        TraceCompat.endSection();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TraceCompat.endSection();
                    }
                } else {
                    //用JSI初始化JSCore
                    initJSCore(actionService);
                    jsContext = jsEngine.b(getEngineDisplayName(actionService.getAppContext()));
                    /**
                     * 定义$ac对象的方法(_c与getNativeModule),供JS调用Native
                     */
                    aa ac_bridg_decl = aa.b();
                    // Declares the two bridge names. The handler routes by the called name: "_c"
                    // passes the first argument as a string to acBridge._c and returns null,
                    // "getNativeModule" returns acBridge's JSON string, and any other name returns
                    // null.
                    ac_bridg_decl.a("_c", 0);
                    ac_bridg_decl.a("getNativeModule", 0);
                    o tNodeFactoryObject = (o) ac_bridg_decl.a(jsContext, new h() {
                        @Override
                        public w onCallFunction(com.alibaba.jsi.standard.js.a_2 call) {
                            switch (call.c()) {
                                case "_c":
                                    acBridge._c(call.a(0).a_(jsContext));
                                    break;
                                case "getNativeModule":
                                    return new com.alibaba.jsi.standard.js.s(acBridge.getNativeModule());
                            }
                            return null;
                        }
                    });
                    /**
                     * 定义console对象(JS->Native方式),给到JS里面的方法能够log
                     */
                    aa consoleDecl = aa.b();
                    // Each console method sends its first argument to collectLog at the level it
                    // names (log uses 2, verbose). "alert" shows a cancelable dialog built on
                    // init's context, posted to the UI thread because this runs on the JS thread.
                    consoleDecl.a("log", 0);
                    consoleDecl.a("error", 0);
                    consoleDecl.a("info", 0);
                    consoleDecl.a("debug", 0);
                    consoleDecl.a("warn", 0);
                    consoleDecl.a("alert", 0);
                    o uiDialogFactoryObject = (o) consoleDecl.a(jsContext, new h() {
                        @Override
                        public w onCallFunction(com.alibaba.jsi.standard.js.a_2 call) {
                            switch (call.c()) {
                                case "log":
                                    collectLog(2, call.a(0).a_(jsContext));
                                    break;
                                case "error":
                                    collectLog(6, call.a(0).a_(jsContext));
                                    break;
                                case "info":
                                    collectLog(4, call.a(0).a_(jsContext));
                                    break;
                                case "debug":
                                    collectLog(3, call.a(0).a_(jsContext));
                                    break;
                                case "warn":
                                    collectLog(5, call.a(0).a_(jsContext));
                                    break;
                                case "alert":
                                    final String message = call.a(0).a_(jsContext);
                                    AssetLoader.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                            alertDialog.setMessage(message);
                                            alertDialog.setCancelable(true);
                                            alertDialog.create().show();
                                        }
                                    });
                                    break;
                            }
                            return null;
                        }
                    });
                    /**
                     * 设置全局变量
                     */
                    o globalObject = jsContext.g();
                    // Both objects are installed under "$ac" and "console" before the core script
                    // runs; then j() is called on the three local handles and a() on both
                    // declarations, and none of them is used again here.
                    globalObject.a(jsContext, "$ac", tNodeFactoryObject);
                    globalObject.a(jsContext, "console", uiDialogFactoryObject);

                    //close useless object
                    tNodeFactoryObject.j();
                    uiDialogFactoryObject.j();
                    globalObject.j();

                    ac_bridg_decl.a();
                    consoleDecl.a();

                    try {
                        // 执行core js
                        TraceCompat.beginSection("init core js");
                        // The core script runs under the source name "tnode.js"; errors are
                        // printed, and the trace section is closed on both the success path and
                        // the error path.
                        jsContext.a(COREJS, "tnode.js");
                        TraceCompat.endSection();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TraceCompat.endSection();
                    }
                }
                // Reports the elapsed nanoseconds from jsStartnano, tagged "DuktapeJSCore" or
                // "JSICore" by the engine flag.
                PerformanceReporter.report(actionService.getAppContext(), null, (System.nanoTime() - jsStartnano), useDuktape ? "DuktapeJSCore" : "JSICore", true);
            }
        });
        TraceCompat.endSection();
    }

    /**
     * Wraps the script as the body of an immediately invoked function that receives {exports:{}}
     * as module. The script text has to complete the `return` expression, since the closing brace
     * and the call are appended. For example, script "x" gives ";(function(module){ return x} ({
     * exports: {} }));".
     */
    private String constructWebViewHtml(String coreJS) {
        /**
         * 构造一个module
         * (function(module){
         * return ${};
         * }({exports:{}}))
         */
        return ";(function(module){ return " + coreJS + "} ({ exports: {} }));";
    }

    /**
     * Evaluates on the JS thread with whichever engine is selected; the JSI path passes a null
     * source name.
     */
    @Override
    public void executeJs(final String coreJS) {
        actionService.getAppContext().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TraceCompat.beginSection("execute JS");
                    if (useDuktape) {
                        duktape.evaluate(coreJS);
                    } else {
                        jsContext.a(coreJS, null);
                    }
                    TraceCompat.endSection();
                } catch (DuktapeException e) {
                    TraceCompat.endSection();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the JS thread. Duktape closes and clears its instance. JSI releases the cached
     * dispatch handles and the context, and it tears down the shared engine and scope only when
     * `jsEngine.g()` returns 0.
     */
    @Override
    public void destroy() {
        actionService.getAppContext().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                if (useDuktape) {
                    if (duktape != null) {
                        duktape.close();
                        duktape = null;
                    }
                } else {
                    if (scopeObject != null) {
                        scopeObject.j();
                        scopeObject = null;
                    }
                    if (dispatchFunction != null) {
                        dispatchFunction.j();
                        dispatchFunction = null;
                    }
                    if (jsContext != null) {
                        jsContext.a();
                        jsContext = null;
                    }
                    if (jsEngine.g() == 0) {
                        engineScope.b();
                        engineScope = null;
                        jsEngine.d();
                        jsEngine = null;
                    }
                }
            }
        });
    }

    /**
     * Queued on the JS thread. On the Duktape path, a destroyed instance returns quietly, and the
     * first call fetches the proxy from "$ac". On the JSI path, the first call caches "$ac" and
     * its "dispatch"; each call then puts data in the shared one-slot args array, calls with "$ac"
     * as the receiver, calls j() on the argument and clears the slot.
     */
    @Override
    public void dispatch(final String data) {
        actionService.getAppContext().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                if (useDuktape) {
                    try {
                        if (duktape == null) {
                            return;
                        }
                        if (dispatch == null) {
                            dispatch = duktape.get("$ac", Dispatch.class);
                        }
                        TraceCompat.beginSection("dispatch DukJS");
                        dispatch.dispatch(data);
                        TraceCompat.endSection();
                    } catch (DuktapeException e) {
                        TraceCompat.endSection();
                        e.printStackTrace();
                    } catch (UnsatisfiedLinkError linkError) {
                        // Below API 21, an UnsatisfiedLinkError leads to one more try through the
                        // cached proxy; on 21 and above the error is dropped.
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                dispatch.dispatch(data);
                                TraceCompat.endSection();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        if (dispatchFunction == null) {
                            o globalObject = jsContext.g();
                            scopeObject = (o) globalObject.a(jsContext, "$ac");
                            dispatchFunction = (j) scopeObject.a(jsContext, "dispatch");
                        }
                        TraceCompat.beginSection("dispatch JSI JS");
                        // do call
                        args[0] = new com.alibaba.jsi.standard.js.s(data);
                        dispatchFunction.a(jsContext, scopeObject, args);
                        args[0].j();
                        args[0] = null;
                        TraceCompat.endSection();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TraceCompat.endSection();
                    }
                }
            }
        });
    }

    // JS通过$ac按方法名调用这些方法
    @Keep
    interface AC {
        /**
         * `_c` carries a message from script to native, and getNativeModule returns the
         * environment as a JSON string.
         */
        @Keep
        public void _c(String msg);

        @Keep
        public String getNativeModule();
    }

    /**
     * Shape requested from the script's "$ac" on the Duktape path; the method name has to match
     * the script's "dispatch" member.
     */
    @Keep
    interface Dispatch {
        @Keep
        public void dispatch(String data);
    }

    /**
     * Returns "DuktapeJSCore" whichever engine is in use.
     */
    @Override
    public String getJSCoreName() {
        return "DuktapeJSCore";
    }

    /**
     * Single-slot argument array shared by all instances; each JSI dispatch fills it and clears it
     * again.
     */
    private static w[] args = new w[1];

}
