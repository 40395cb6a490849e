/*
 * Runs one JS engine and its contexts on a lazily started background thread named "JSI". Engine
 * creation, context creation, script runs, listener dispatch and disposal are all posted to that
 * thread. initialize waits until isUCSupport() is true before initEngine loads the native
 * libraries. After that, createNewContext builds contexts, and initializeContext installs their
 * globals: window, console, document, alert, MPJSCoreCall and MPJSCoreContext. Listeners added
 * from JS go into callbackCache, and fireEvent either dispatches to them or queues data in
 * eventsCache until a listener appears. disposeJSContext empties every cache entry for a context
 * id, then passes the context to the engine's a().
 */
package com.taobao.message.kit.jsi.manage

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.uc.WVCoreSettings
import android.taobao.windvane.webview.CoreEventCallback
import android.util.Log
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.a_2
import com.alibaba.jsi.standard.js.c_2
import com.alibaba.jsi.standard.js.h
import com.alibaba.jsi.standard.js.w
import com.alibaba.jsi.standard.js.y
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.jsi.api.IJSICustomService
import com.taobao.message.kit.jsi.bean.JSICallback
import com.taobao.message.kit.util.ApplicationBuildInfo
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import java.net.URI
import java.util.HashMap
import java.util.HashSet

/**
 * JSI引擎管理类
 */
object JSIManager {

    /**
     * Assigned only by initEngine on the JSI thread; once it is non-null, later initEngine calls
     * return at once.
     */
    internal var mJSEngine: JSEngine? = null
    /**
     * Created on first use by checkInitHandler and never reassigned, so every post lands on the
     * same looper and the queued JS work runs one task at a time.
     */
    private var mJSHandler: Handler? = null
    private var mNum = 0

    /**
     * 初始化JS引擎
     */
    internal fun initEngine(callback: JSICallback<JSEngine>) {
        // If an engine already exists, this returns without calling the callback; initialize
        // answers that case through mInit instead.
        checkInitHandler()
        if (mJSEngine != null) {
            return
        }
        MessageLog.e("cbq@jsi", "initialize JSI")
        if (mJSHandler == null) {
            MessageLog.e("cbq@jsi", "initialize JSI mJSHandler == null")
            callback.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        // Loading runs on the JSI thread, so the callback is invoked there, not on the caller's
        // thread.
        mJSHandler?.post {
            try {
                val optionParams = Bundle()
                val instance = WVCore.getInstance()
                var soPath = instance.v8SoPath
                MessageLog.e("cbq@jsi", "soPath = " + soPath!!)
                // When libwebviewuc appears at an index above zero, the JSI library is expected
                // beside it: "/d/libwebviewuc.so" gives jsiSoPath "/d/libjsi.so". Otherwise
                // optionParams stays empty.
                if (soPath.indexOf("libwebviewuc") > 0) {
                    optionParams.putString("jsiSoPath", soPath.replace("libwebviewuc", "libjsi"))
                    optionParams.putString("jsEngineSoPath", soPath)
                }

                // The static a() gets the library paths before b() creates the engine from the
                // name and version Bundle.
                JSEngine.a(Env.getApplication(), optionParams)
                val initParams = Bundle()
                initParams.putString("name", "message")
                initParams.putString("version", "1.0")
                mJSEngine = JSEngine.b(Env.getApplication(), initParams)
                mJSEngine?.b(true)
                // Set only after the engine exists, so initialize can answer with mJSEngine!! once
                // this is true.
                mInit = true
                callback.onSuccess(mJSEngine!!)
                MessageLog.e("cbq@jsi", "JSEngine.loadSo Finish")
            } catch (th: Throwable) {
                MessageLog.e("cbq@jsi", "JSEngine.loadSo Exception : ${Log.getStackTraceString(th)}")
                callback.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    fun createNewContext(ctx: Context, type: String, url: String, cb: JSICallback<JSContext>, ext: Map<String, String> = emptyMap()) {
        checkInitHandler()
        if (mJSHandler == null) {
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler?.post {
            try {
                val jsiCtx = mJSEngine?.b(Uri.parse(url).buildUpon().appendQueryParameter("timestamp", "" + System.currentTimeMillis()).build().toString())
                        ?: throw NullPointerException()
                // On reload the context is set up again with the untimestamped url and the same
                // ext, so location.href never shows the timestamp.
                jsiCtx.a(object : com.alibaba.jsi.standard.a_2 {
                    override fun onReload(jsiCtx: JSContext) {
                        initializeContext(ctx, jsiCtx, url!!, ext)
                    }
                })
                // Globals are installed before onSuccess, so the caller can run scripts against
                // them right away.
                initializeContext(ctx, jsiCtx!!, url, ext)
                cb.onSuccess(jsiCtx)
            } catch (th: Throwable) {
                MessageLog.e("cbq@jsi", Log.getStackTraceString(th))
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * On success the callback receives the scope created here, not the script result; j() is
     * called on the result at once. On failure, scope.b() is called before onFail.
     */
    fun excuteJS(jsCtx: JSContext, source: String?, file: String?, cb: JSICallback<c_2>) {
        checkInitHandler()
        if (mJSHandler == null) {
            MessageLog.e("cbq@jsi", "executeJS mJSHandler == null")
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler?.post {
            try {
                // If the engine's e() or the context's b() returns true, the task ends after one
                // log line and cb is never called.
                MessageLog.e("cbq@jsi", "executeJS")

                //JS引擎与上下文状态检查
                if (jsCtx.jsEngine.e()) {
                    MessageLog.e("cbq@jsi", "<JSEngine disposed>")
                    return@post
                }

                if (jsCtx.b()) {
                    MessageLog.e("cbq@jsi", "<JSContext disposed>")
                    return@post
                }

                // Each path below either hands this scope to cb or calls b() on it.
                var scope = c_2(jsCtx.jsEngine)
                try {
                    //执行脚本
                    var result = jsCtx.a(source, file)
                    //检查执行异常
                    if (jsCtx.h()) {
                        // When h() is true after the run, the pending exception is logged and the
                        // run is reported as code 002.
                        checkException(jsCtx)
                        scope.b()
                        cb.onFail("002", "EXCEPTION_HAPPENED")
                    } else {
                        result?.j()
                        cb.onSuccess(scope)
                        MessageLog.e("cbq@jsi", "excuteJS success")
                    }
                } catch (e: Exception) {
                    MessageLog.e("cbq@jsi", "excuteJS outside exception:${Log.getStackTraceString(e)}")
                    scope.b()
                    cb.onFail("002", "EXCEPTION_HAPPENED")
                }
            } catch (th: Throwable) {
                MessageLog.e("cbq@jsi", Log.getStackTraceString(th))
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * Does nothing unless h() is true. In that case the exception from i() has its name, message
     * and stack logged, and then a() is called on it; a null exception logs the success text.
     */
    fun checkException(jsCtx: JSContext) {
        if (jsCtx.h()) {
            val exception = jsCtx.i()
            if (exception != null) {
                var exStack = "name: ${exception.b(jsCtx)}"
                exStack += "\nmessage: ${exception.c(jsCtx)}"
                exStack += "\nstack: ${exception.d(jsCtx)}"
                exception.a()
                MessageLog.e("cbq@jsi", "excuteJS exception: $exStack")
            } else {
                MessageLog.e("cbq@jsi", "excuteJS success")
            }
        }

    }

    /**
     * Must be assigned before any context is created or MPJSCoreCall is called. Reading it
     * unassigned throws, which initializeContext catches and logs, so registerJSFunc and
     * __js_data__ are then skipped.
     */
    lateinit var customService: IJSICustomService

    /**
     * 外部调用 jsi
     */
    fun initialize(cb: JSICallback<JSEngine>) {
        // After a successful load, the callback is answered on the JSI thread with the existing
        // engine. The UC check below still runs, but initEngine returns at once because mJSEngine
        // is set.
        if (mInit) {
            checkInitHandler()
            if (mJSHandler == null) {
                MessageLog.e("cbq@jsi", "executeJS mJSHandler == null")
                cb.onFail("001", "HANDLER_NOT_EXIST")
            }
            mJSHandler?.post {
                cb.onSuccess(mJSEngine!!)
            }
        }

        MessageLog.e("cbq@jsi", "init ")
        MessageLog.e("cbq@jsi", "isUCSupport1 " + WVCore.getInstance()!!.isUCSupport());
        // Without UC support yet, loading waits for onUCCorePrepared; onCoreSwitch only logs.
        if (WVCore.getInstance()!!.isUCSupport()) {
            initEngine(cb)
        } else {
            WVCoreSettings.getInstance().setCoreEventCallback(object : CoreEventCallback() {
                override fun onCoreSwitch() {
                    super.onCoreSwitch()
                    MessageLog.e("cbq@jsi", " onCoreSwitch ")
                }

                override fun onUCCorePrepared() {
                    super.onUCCorePrepared()
                    MessageLog.e("cbq@jsi", " onUCCorePrepared ")
                    MessageLog.e("cbq@jsi", "isUCSupport2 " + WVCore.getInstance()!!.isUCSupport());
                    initEngine(cb)
                }
            })
        }
    }

    /**
     * Read by initialize and set to true only once initEngine has created the engine.
     */
    private var mInit = false

    /**
     * 初始化JS上下文
     */
    internal fun initializeContext(context: Context, jsiCtx: JSContext, url: String, map: Map<String, String>) {
        // Errors are kept rather than rethrown, so scope.b() at the end runs whether or not the
        // setup inside the try finishes.
        var exception: Throwable? = null
        var scope = c_2(jsiCtx.jsEngine)
        try {
            // Every JS call of the global MPJSCoreCall is forwarded to customService.callOpenAPI
            // together with this context.
            var coreCallFunc = JSValueTool.newFunc(jsiCtx!!, MPJSCoreCall(context, jsiCtx), "MPJSCoreCall")
            var coreContextObj = JSValueTool.newObj(jsiCtx)
            var alertFunc = JSValueTool.newFunc(jsiCtx!!, object : h() {
                override fun onCallFunction(args: a_2): w {
                    // A non-string or missing first argument is logged as null.
                    val message = JSValueTool.getArg(args, 0)
                    MessageLog.e("cbq@jsi", "alert:  ${(message as? JSString)?.valueOf()}")
                    message?.j()
                    return y()
                }
            }, "alert")

            var windowObj = JSValueTool.newObj(jsiCtx!!)
            var consoleObj = JSValueTool.newObj(jsiCtx)
            // One function serves log, warn and error.
            var consoleLog = logFunc(jsiCtx)
            consoleObj.a(jsiCtx, "log", consoleLog)
            consoleObj.a(jsiCtx, "warn", consoleLog)
            consoleObj.a(jsiCtx, "error", consoleLog)
            consoleLog.j()
            var navigatorObj = JSValueTool.newObj(jsiCtx)
            var locationObj = JSValueTool.newObj(jsiCtx)

            var platform = JSValueTool.newString("android")
            navigatorObj.a(jsiCtx, "platform", platform)
            platform.j()
            var appEnv: w? = null
            // Env types 1 and 2 give appEnv "preRelease"; every other type gives "release".
            if (Env.getType() == 1 || Env.getType() == 2) {
                appEnv = JSValueTool.newString("preRelease")
                navigatorObj.a(jsiCtx, "appEnv", appEnv)
                appEnv.j()
            } else {
                appEnv = JSValueTool.newString("release")
                navigatorObj.a(jsiCtx, "appEnv", appEnv)
                appEnv.j()
            }
            navigatorObj.a(jsiCtx, "appName", JSValueTool.newString(getAppName()))
            // userAgent falls back to "" when getUserAgent could not build a value.
            navigatorObj.a(jsiCtx, "userAgent", JSValueTool.newString(getUserAgent() ?: ""))
            navigatorObj.a(jsiCtx, "appKey", JSValueTool.newString(Env.getAppKey("im_cc")))
            // A malformed url leaves uri null. href then still holds the raw url, while protocol,
            // hostname, port, pathname and search all become "".
            var uri: URI? = null
            try {
                uri = URI(url)
            } catch (th: Throwable) {
            }
            locationObj.a(jsiCtx, "href", JSValueTool.newString(url))
            locationObj.a(jsiCtx, "protocol", JSValueTool.newString(uri?.getScheme() ?: ""))
            locationObj.a(jsiCtx, "hostname", JSValueTool.newString(uri?.getHost() ?: ""))
            // A parsed URL with no explicit port makes getPort() return -1, so port becomes "-1",
            // not "".
            locationObj.a(jsiCtx, "port", JSValueTool.newString(uri?.getPort()?.toString() ?: ""))
            locationObj.a(jsiCtx, "pathname", JSValueTool.newString(uri?.getPath() ?: ""))
            val query = uri?.getQuery() ?: ""
            // search gets a leading '?' only when there is a query: "a=1" becomes "?a=1", and no
            // query stays "".
            locationObj.a(jsiCtx, "search", JSValueTool.newString(if (TextUtils.isEmpty(query)) query else "?$query"))
            windowObj.a(jsiCtx, "navigator", navigatorObj)
            windowObj.a(jsiCtx, "location", locationObj)
            // The same navigator and location objects are reachable both under window and directly
            // under MPJSCoreContext.
            coreContextObj.a(jsiCtx, "window", windowObj)
            coreContextObj.a(jsiCtx, "navigator", navigatorObj)
            coreContextObj.a(jsiCtx, "location", locationObj)
            var cookieValue: w? = null
            var cookie = ""
            // Only the cookie key of map is read here; the whole map is published later as
            // __js_data__.
            if (map != null) {
                if (map.containsKey("cookie")) {
                    cookie = map.get("cookie") as String
                }
            }
            var documentObj = JSValueTool.newObj(jsiCtx)
            cookieValue = JSValueTool.newString(cookie)
            documentObj.a(jsiCtx, "cookie", cookieValue)
            cookieValue?.j()
            // Keeps one listener per context id and event name, replacing any earlier one. Nothing
            // is stored when either of the first two arguments comes back null.
            var addEventListenerFunc = JSValueTool.newFunc(jsiCtx!!, object : h() {
                override fun onCallFunction(args: a_2): w {
                    val eventName = JSValueTool.getArg(args, 0) as JSString?
                    val listener = JSValueTool.getArg(args, 1) as JSFunction?
                    if (eventName != null && listener != null) {
                        MessageLog.e("cbq@jsi", "addEventListener:  ${eventName.valueOf()}")
                        var eventMap: HashMap<String, JSFunction>? = callbackCache[jsiCtx.e()]
                        if (eventMap == null) {
                            eventMap = HashMap<String, JSFunction>()
                            synchronized(callbackCache, {
                                callbackCache[jsiCtx.e()] = eventMap
                            })
                        }
                        eventMap[eventName.valueOf()] = listener
                        // The queue key is the id, ':' and the name, e.g. id 42 and "ready"
                        // give "42:ready".
                        val eventSet: HashSet<w>? = synchronized(eventsCache) { eventsCache.remove(jsiCtx.e().toString() + ":" + eventName?.valueOf()) }
                        if (eventSet != null) {
                            eventSet?.forEach {
                                fireEvent(jsiCtx, eventName.valueOf(), it)
                            }
                        }
                        eventName?.j()
                    }
                    return y()
                }
            }, "addEventListener")
            documentObj.a(jsiCtx, "addEventListener", addEventListenerFunc)
            addEventListenerFunc?.j()
            // The six globals below are set on the object returned by g().
            var globalObj = jsiCtx.g()
            globalObj?.a(jsiCtx, "MPJSCoreCall", coreCallFunc)
            globalObj?.a(jsiCtx, "MPJSCoreContext", coreContextObj)
            globalObj?.a(jsiCtx, "window", windowObj)
            globalObj?.a(jsiCtx, "alert", alertFunc)
            globalObj?.a(jsiCtx, "console", consoleObj)
            globalObj?.a(jsiCtx, "document", documentObj)
            globalObj.j()
            coreContextObj?.j()
            coreCallFunc?.j()
            alertFunc?.j()
            windowObj?.j()
            consoleObj?.j()
            navigatorObj?.j()
            locationObj?.j()
            documentObj?.j()
            // Custom functions and __js_data__ are added last, after the built-in globals are in
            // place.
            customService?.registerJSFunc(jsiCtx!!)
            initializeExtContext(jsiCtx, map)
        } catch (th: Throwable) {
            exception = th
        }
        // Failures are only logged; createNewContext still reports success after this returns.
        exception?.apply {
            MessageLog.e("cbq@jsi", "initializeContext: ${Log.getStackTraceString(this)}")
        }
        scope.b()
    }

    /**
     * Copies every map entry as a string property of a new object published as the global
     * __js_data__, so {"k":"v"} gives __js_data__.k == "v". An empty map gives an empty object,
     * and errors are dropped.
     */
    private fun initializeExtContext(jsiCtx: JSContext, map: Map<String, String>) {
        try {
            var globalObj = jsiCtx.g()
            var dataObj = JSValueTool.newObj(jsiCtx)
            for ((key, value) in map) {
                var valueString = JSValueTool.newString(value)
                dataObj.a(jsiCtx, key, valueString)
                valueString.j()
            }
            globalObj.a(jsiCtx, "__js_data__", dataObj)
            dataObj.j()
        } catch (e: Exception) {

        }

    }


    /**
     * Reads JSI_APPNAME through Env.getDefaultConfig with "TB" as the default; the value feeds
     * navigator.appName and the user agent.
     */
    private fun getAppName(): String {
        val CONFIG_KEY = "JSI_APPNAME"
        return Env.getDefaultConfig(CONFIG_KEY, "TB")
    }

    /**
     * Cached user agent, rebuilt only while it is null or empty.
     */
    var mUserAgent: String? = null

    private fun getUserAgent(): String? {
        try {
            if (TextUtils.isEmpty(mUserAgent)) {
                // For example, model M1, system version 12, app name A, version 2.0 and package
                // name P give "M1(Android/12) AliApp(A/2.0) AliAppPackage(P/2.0) ", trailing space
                // included.
                mUserAgent = ApplicationBuildInfo.getSystemModel() + "(Android/" + ApplicationBuildInfo.getSystemVersion() +
                        ") " +
                        "AliApp(" + getAppName() + "/" + ApplicationBuildInfo.getAppVersionName() + ") " +
                        "AliAppPackage(" + ApplicationBuildInfo.getAppName() + "/" + ApplicationBuildInfo.getAppVersionName() + ") "
            }
        } catch (th: Throwable) {
            MessageLog.e("cbq@jsi", Log.getStackTraceString(th))
        }
        return mUserAgent
    }

    /**
     * Bound to the Android Context and JSContext that created it, so each JS call reaches
     * callOpenAPI with those two; its return value goes back to JS unchanged.
     */
    class MPJSCoreCall(private val ctx: Context, private val jsiCtx: JSContext) : h() {

        override fun onCallFunction(args: a_2): w? {
            MessageLog.e("cbq@jsi", "MPJSCoreCall paramCount =  ${args.a()}")
            return customService.callOpenAPI(ctx, jsiCtx, args)
        }
    }

    private fun logFunc(jsiCtx: JSContext): JSFunction {
        var func: JSFunction? = null
        func = JSValueTool.newFunc(jsiCtx, object : h() {
            override fun onCallFunction(args: a_2): w {
                if (args.a() > 0) {
                    var arg = JSValueTool.getArg(args, 0)
                    if (arg is JSString) {
                        val prefix = arg.valueOf().take(6)
                        if(prefix.equals("@debug")){
                            MessageLog.e("cbq@jsi", "console.log:  debugJSI = " + true)
                        }
                        MessageLog.e("cbq@jsi", "console.log:  ${arg.valueOf()}")
                    } else {
                        MessageLog.e("cbq@jsi", "console.log doesn't support  $arg")
                    }
                    arg?.j()
                }
                return y()
            }
        }, "log")
        return func
    }

    /**
     * Acts only when exitScopeState is "1". With "0", disposeJSContext calls b() on the outer
     * scope instead; any other value leaves the scope to neither.
     */
    fun exitScope(scope: c_2?) {
        checkInitHandler()
        mJSHandler?.post {
            if (TextUtils.equals(mScopeExitState, "1")) {
                scope?.b()
            }
        }
    }

    /**
     * With no listener registered yet, data is queued under "<ctxId>:<name>" ("null:<name>" for a
     * null context) for addEventListener to replay. Otherwise dispatch is posted to the JSI
     * thread, and data.j() is called afterwards. closeFireEvent "1" drops the event without
     * calling j().
     */
    fun fireEvent(jsiCtx: JSContext?, name: String, data: w) {
        var switch = ConfigCenterManager.getBusinessConfig("closeFireEvent", "0")
        if ("1" == switch) {
            return
        }

        // A null context has no listener map, so its events are always queued.
        val map = if (jsiCtx != null) callbackCache[jsiCtx.e()] else null
        if (map == null || map[name] == null) {
            val eventId = if (jsiCtx != null) jsiCtx.e().toString() + ":" else "null:"
            // Repeated fires before a listener exists collect in one set: three distinct values
            // fired as "ready" for id 42 all wait under "42:ready".
            var set = eventsCache[eventId + name];
            if (set == null) {
                synchronized(eventsCache, {
                    set = HashSet()
                    eventsCache[eventId + name] = set!!
                })
            }
            set?.add(data)
            return
        }

        // The listener map is captured now, but b() on the context is checked again on the JSI
        // thread before the call.
        getHandler().post {
            try {
                if (jsiCtx != null && !jsiCtx.b()) {
                    map[name]?.a(jsiCtx, null, arrayOf(data))
                    checkException(jsiCtx)
                }
            } catch (th: Throwable) {
                MessageLog.e("cbq@jsi", Log.getStackTraceString(th))
            } finally {
                // Because it sits in finally, j() on data runs even when the context check fails
                // or the listener throws.
                data.j()
            }

        }
    }

    /**
     * 回收外部创建的在引擎内部没有销毁的JSI资源
     */
    fun disposeJSContext(scopeOuter: c_2?, jsiCtx: JSContext?) {
        // A null context returns before anything is posted; every step below runs in order on the
        // JSI thread.
        checkInitHandler()
        if (jsiCtx == null) {
            return
        }
        mJSHandler?.post {
            if (TextUtils.equals(mScopeExitState, "0")) {
                scopeOuter?.b()
            }
            //dispose recycleCache
            synchronized(recycleCache, {
                // Every value that addRecycleValue stored under this context's id gets j(), and
                // its entry is removed.
                val it = recycleCache.entries.iterator()
                while (it.hasNext()) {
                    val item = it.next()
                    if (item.key == jsiCtx.e()) {
                        item.value.forEach {
                            it.j()
                        }
                        it.remove()
                    }
                }
            })

            //dispose callbackCache
            synchronized(callbackCache, {
                // Each listener registered for this context gets j() once its map has been
                // removed.
                val value = callbackCache.remove(jsiCtx.e())
                value?.values?.forEach {
                    it.j()
                }
            })

            //dispose eventsCache
            synchronized(eventsCache, {
                val it = eventsCache.entries.iterator()
                while (it.hasNext()) {
                    val item = it.next()
                    // The ':' in the prefix keeps ids apart: id 4 matches "4:ready" but not
                    // "42:ready".
                    if (item.key.startsWith(jsiCtx.e().toString() + ":")) {
                        item.value.forEach {
                            it.j()
                        }
                        it.remove()
                    }
                }
            })

            // With FIX_JSI_LEAK at "1" (the default), a null reload listener is passed and b() is
            // called on the global MPJSCoreCall function, all inside a scope of its own.
            if ("1" == ConfigCenterManager.getBusinessConfig("FIX_JSI_LEAK", "1")) {
                val scope = c_2(jsiCtx.jsEngine)
                try {
                    jsiCtx.a(null as com.alibaba.jsi.standard.a_2?)
                    if (jsiCtx.a("MPJSCoreCall") is JSFunction) {
                        val coreCall = jsiCtx.a("MPJSCoreCall")
                        (coreCall as JSFunction).b(jsiCtx)
                    }
                } catch (th: Throwable) {
                }
                scope.b()
            }

            // The context is handed to the engine's a() only after every cache for its id has been
            // emptied.
            mJSEngine?.a(jsiCtx)
        }
    }

    /**
     * Read once from exitScopeState when the handler thread starts; it decides whether exitScope
     * or disposeJSContext calls b() on a scope.
     */
    private var mScopeExitState = "0"

    /**
     * 内部使用
     */
    private val recycleCache = HashMap<Long, HashSet<w>>(8)
    /**
     * Listeners keyed by context id and then by event name, filled from document.addEventListener.
     */
    private val callbackCache = HashMap<Long, HashMap<String, JSFunction>>(4)
    /**
     * Keyed by the context id string, ':' and the event name.
     */
    private val eventsCache = HashMap<String, HashSet<w>>(4)

    /**
     * Posted rather than done inline, so the value is recorded after any JSI work already queued.
     */
    fun addRecycleValue(jsiId: Long, jsValue: w) {
        checkInitHandler()
        mJSHandler?.post {
            synchronized(recycleCache, {
                if (recycleCache[jsiId] == null) {
                    recycleCache[jsiId] = HashSet(16)
                }
                recycleCache[jsiId]?.add(jsValue)
            })
        }
    }

    /**
     * Starts the JSI thread if needed before returning its handler.
     */
    fun getHandler(): Handler {
        checkInitHandler()
        return mJSHandler!!
    }

    /**
     * The first caller creates and starts the thread named "JSI", and every later post goes to its
     * looper.
     */
    private fun checkInitHandler() {
        if (mJSHandler == null) {
            var jsIThread = HandlerThread("JSI")
            jsIThread.start()
            mJSHandler = Handler(jsIThread.looper)
            mScopeExitState = ConfigCenterManager.getBusinessConfig("exitScopeState", "0")
        }
    }
}
