/*
 * Static entry point for tracing spans, where a span is a context map holding a span id, a biz
 * scene and an identifier under fixed keys. generatorIndependentSpanWithFirstStage asks the
 * provider for a new span, merges features and the provider's map into a fresh context and enters
 * stage 0. next, complete and error then take that context, check it, look up the provider by its
 * identifier and forward the call, notifying registered plugins first. Stage names come from
 * staticStages by scene and index, prefixed with "mpmsn_". The shared static state is the plugin
 * list, a cached identifier and two flags set by reflection at class load.
 */
package com.taobao.taobao.message.opentracing;

import android.os.Bundle;
import android.util.Log;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IOpenTracingProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.taobao.message.opentracing.diagnose.DiagnoseErrorModel;
import com.taobao.taobao.message.opentracing.diagnose.DiagnoseTrigger;
import com.taobao.taobao.message.opentracing.feature.TracingFeatures;
import com.taobao.taobao.message.opentracing.feature.TracingFeaturesPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OpenTracing for sdk;
 */
public class OpenTracing {
    /**
     * Tag for the debug-only log lines written when a span starts or completes.
     */
    public static final String LOG_TAG = "MPM_SpanLog";

    /**
     * 埋点框架中各个场景的标识
     */
    public @interface Scenes {
        /**
         * Scene values are stored under mpm_trace_biz_scene. Only INIT, PUSH, ENTER_CENTER_PAGE,
         * ENTER_CHAT_PAGE, SEND_MSG, LOAD_AREA and UPLOAD_FILE get stage arrays in staticStages;
         * next by index on any other scene yields "mpmsn_default".
         */
        String INIT = "init";//初始化
        String PUSH = "showPush";//展示推送
        String ENTER_CENTER_PAGE = "enterCenterPage";//渲染消息中心
        String ENTER_CHAT_PAGE = "enterChatPage";//渲染聊天页面
        String SEND_MSG = "sendMsg";//发送消息
        String LOAD_MSG = "loadMsg";//消息加载
        String LOAD_AREA = "loadArea";//区域加载
        String UPLOAD_FILE = "uploadFile";//上传文件
        String RECEIVE_MSG = "receiveMsg";//消息接收
        String RECEIVE_CONV = "receiveConv";//会话接收
        String AURA = "AURA";
        //--------------
        String[] InitStages = {
            "resetAndUnloadService",//重置所有服务
            "startService"//启动所有服务
        };
        String[] PushStages = {
            "receivePush",//收到推送
            "fetchConv",//查询会话
            "checkPush",//检查推送
            "showPush"//展示推送
        };
        String[] EnterCenterPageStages = {
            "containerReady",//渲染容器初始化完成
            "loadMain",//主数据请求开始
            "finishRender"//渲染结束
        };
        String[] EnterChatPageStages = {
            "containerReady",//渲染容器初始化完成
            "parseReady",//路由参数处理
            "loadMain",//主数据请求开始
            "finishRender"//渲染结束
        };
        String[] SendMsgStages = {
            "beforeSendMsg",//发送前处理
            "uploadMedia",//图片上传
            "sendRemote"//远程发送
        };
        String[] UploadFileStages = {
            "uploadStart",//文件上传开始
            "queryMedia"//媒体文件查询
        };
        String[] LoadAreaStages = {
            "loadStart"//区域加载开始
        };

        String[] AuraStages = {

        };

        /**
         * CalculateStages, ViewStages and ResourceStages are keyed to no scene in staticStages.
         * Index-based next cannot reach these names, so they are passed to next(context, String)
         * directly.
         */
        String[] CalculateStages = {
            "loadMain",//主数据请求开始
            "loadSubs",//子数据请求开始
            "process",//主数据处理
            "report"//数据上报
        };
        String[] ViewStages = {
            "syncConfig",
            "createView",
            "bindData"
        };
        String[] ResourceStages = {
            "loadData",
            "process",
            "report"
        };
    }
    /**
     * Plain ArrayList shared by all calls. Plugins are notified in registration order, and
     * TracingFeaturesPlugin is always the first, added by the static block below.
     */
    private final static List<ITracingPlugin> plugins = new ArrayList<>();

    static {
        registerPlugin(new TracingFeaturesPlugin());
    }

    public static void registerPlugin(ITracingPlugin plugin) {
        if (plugin != null) {
            plugins.add(plugin);
        }
    }

    /**
     * Last non-empty identifier given to obtain. It is used when a later call passes an empty one.
     */
    private static String sIdentifier;
    private static boolean sTraceChecker;
    private static boolean sMtopChecker;

    //初始化是否具有FalcoTracer、MtopBusiness反射对象
    static {
        // Class.forName either returns a class or throws, so the null check always passes. When
        // FalcoTracer is absent, sTraceChecker stays false and obtain returns null.
        try {
            Class clazz = Class.forName("com.taobao.analysis.v3.FalcoTracer");
            if (clazz != null) {
                sTraceChecker = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Looks for a public one-argument setOpenTracingContext on MtopBusiness. connectMtop
            // calls that method only when this flag is set.
            for (Method method : MtopBusiness.class.getMethods()) {
                if ("setOpenTracingContext".equals(method.getName()) && method.getParameterTypes().length == 1) {
                    sMtopChecker = true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    //是否注入Falco依赖包
    public static boolean checkFalco() {
        // Can only turn the flag on, never off. A class that becomes loadable later enables
        // tracing from then on.
        try {
            Class clazz = Class.forName("com.taobao.analysis.v3.FalcoTracer");
            if (clazz != null) {
                sTraceChecker = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return sTraceChecker;
    }

    /**
     * 获取Tracer,可以本地缓存识别标识，优先使用传入的标识，为空则去取缓存的标识
     * @param identifier IM账号标识
     * @return 获取Tracer
     */
    public static IOpenTracingProvider obtain(String identifier) {
        // Without the tracer class no provider is returned, so next and error do nothing and
        // return false.
        if (!sTraceChecker) {
            return null;
        } else {
            // A non-empty identifier replaces the cache; an empty one is swapped for the cached
            // value. Example: after obtain("a"), obtain(null) looks up "a". If both are empty,
            // only a null identifier takes the unkeyed lookup below.
            if (!TextUtils.isEmpty(identifier)) {
                sIdentifier = identifier;
            } else if (!TextUtils.isEmpty(sIdentifier)) {
                identifier = sIdentifier;
            }
        }
        return identifier == null ? GlobalContainer.getInstance().get(IOpenTracingProvider.class) :
                GlobalContainer.getInstance().get(IOpenTracingProvider.class, identifier, null);
    }

    /**
     * Each value goes through String.valueOf, so a null value is stored as "null". Existing bundle
     * keys with the same name are overwritten.
     */
    public static void injectBundle(Bundle bundle, Map<String, Object> map) {
        if (bundle != null && !CollectionUtil.isEmpty(map)) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    //方便V2接口使用
    public static Map<String, Object> genTagsV2(String... args) {
        // Reads args as key/value pairs; a trailing odd argument is dropped. Empty values, or
        // values over 100 characters, are logged and skipped. Example: ("a","1","b","") gives
        // {a=1}.
        Map<String, Object> tags = new HashMap<>();
        if (args != null && args.length > 0) {
            for (int index = 0; index < args.length / 2; index++) {
                String k = args[index * 2];
                String v = args[index * 2 + 1];
                if (!TextUtils.isEmpty(v) && v.length() <= 100) {
                    tags.put(k, v);
                } else {
                    MessageLog.e("OpenTracing", "tag is too large: key is " + k + ", value is " + v);
                }
            }
        }
        return tags;
    }

    /**
     * Returns the element right after the first "errorMsg" at any position, even or odd. Example:
     * ("code","x","errorMsg","boom") gives "boom"; if "errorMsg" is the last element, the result
     * is null.
     */
    public static String getErrorMsg(String... args) {
        if (args != null) {
            int errorMsgIndex = -1;
            for (int index = 0; index < args.length; index++) {
                if (TextUtils.equals(args[index], "errorMsg")) {
                    errorMsgIndex = index;
                    break;
                }
            }
            if (errorMsgIndex >= 0 && errorMsgIndex + 1 < args.length) {
                return args[errorMsgIndex + 1];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A null type, or any type not listed below, maps to "unknown".
     */
    public static String getFileType(FileSyncProvider.FileUploadType type) {
        if (type == null) {
            return "unknown";
        } else if (type == FileSyncProvider.FileUploadType.UPLOAD_TYPE_AUDIO) {
            return "audio";
        } else if (type == FileSyncProvider.FileUploadType.UPLOAD_TYPE_EXPRESSION) {
            return "expression";
        } else if (type == FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE) {
            return "image";
        } else if (type == FileSyncProvider.FileUploadType.UPLOAD_TYPE_VIDEO) {
            return "video";
        } else if (type == FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE_AND_VIDEO) {
            return "image&video";
        } else {
            return "unknown";
        }
    }

    /**
     * These getters read the same keys that checkCtx and purified rely on; a null context gives
     * null.
     */
    public static String getSubType(Map<String, Object> context) {
        if (context != null) {
            return ValueUtil.getString(context, "mpm_trace_subtype");
        } else {
            return null;
        }
    }

    public static String getSource(Map<String, Object> context) {
        if (context != null) {
            return ValueUtil.getString(context, "mpm_trace_source");
        } else {
            return null;
        }
    }

    public static String getSpanId(Map<String, Object> context) {
        if (context != null) {
            return ValueUtil.getString(context, "mpm_trace_span_id");
        } else {
            return null;
        }
    }

    public static String getBizScene(Map<String, Object> context) {
        if (context != null) {
            return ValueUtil.getString(context, "mpm_trace_biz_scene");
        } else {
            return null;
        }
    }

    public static String getIdentifier(Map<String, Object> context) {
        if (context != null) {
            return ValueUtil.getString(context, "identifier");
        } else {
            return null;
        }
    }

    /**
     * Returns a new map holding only the span id, biz scene and identifier when present, dropping
     * features and other keys. A null context gives an empty map.
     */
    public static Map<String, Object> purified(Map<String, Object> context) {
        Map<String, Object> purified = new HashMap<>();
        if (context != null && context.containsKey("mpm_trace_span_id")) {
            purified.put("mpm_trace_span_id", context.get("mpm_trace_span_id"));
        }
        if (context != null && context.containsKey("mpm_trace_biz_scene")) {
            purified.put("mpm_trace_biz_scene", context.get("mpm_trace_biz_scene"));
        }
        if (context != null && context.containsKey("identifier")) {
            purified.put("identifier", context.get("identifier"));
        }
        return purified;
    }

    //产生独立Span并进入首个阶段
    //包含了start埋点
    public static Map<String, Object> generatorIndependentSpanWithFirstStage(String identifier,
        String bizScene, TracingFeatures features, String... args) {
        // If no provider exists or it returns an empty map, the context stays empty. Plugins still
        // receive it, and later next, complete and error calls on it fail checkCtx and return
        // false.
        Map<String, Object> context = new HashMap<>();
        Map<String, String> tags = genTags(args);
        IOpenTracingProvider tracingProvider = obtain(identifier);
        if (tracingProvider != null) {
            Map<String, Object> error = tracingProvider.generatorIndependentSpan(bizScene, tags);
            if (!CollectionUtil.isEmpty(error)) {
                if (features != null) {
                    // Features go in first, so the provider's entries win when keys collide.
                    context.putAll(features.toMap());
                }
                context.putAll(error);
                // Stage 0 of the scene. Example: "sendMsg" enters "mpmsn_beforeSendMsg"; an
                // unmapped scene enters "mpmsn_default".
                OpenTracing.next(context, 0);
            } else {
                MessageLog.e("OpenTracing", "generatorError: " + bizScene);
            }
        }
        if (Env.isDebug()) {
            MessageLog.e(LOG_TAG, '[' + OpenTracing.getSpanId(context) + "] span#[" + bizScene + "] start: "
                + TimeStamp.getCurrentTimeStamp());
        }
        // Plugins get onStart even when no span was created.
        if (!CollectionUtil.isEmpty(plugins)) {
            for (ITracingPlugin plugin : plugins) {
                plugin.onStart(context, args);
            }
        }
        return context;
    }

    /**
     * Same pairing, empty-value and 100-character rules as genTagsV2, but builds String values for
     * the provider.
     */
    public static Map<String, String> genTags(String... args) {
        Map<String, String> tags = new HashMap<>();
        if (args != null && args.length > 0) {
            for (int index = 0; index < args.length / 2; index++) {
                String k = args[index * 2];
                String v = args[index * 2 + 1];
                if (!TextUtils.isEmpty(v) && v.length() <= 100) {
                    tags.put(k, v);
                } else {
                    MessageLog.e("OpenTracing", "tag is too large: key is " + k + ", value is " + v);
                }
            }
        }
        return tags;
    }

    //校验上下文是否包含spanId和bizScene
    public static boolean checkCtx(Map<String, Object> context) {
        // The identifier is optional. Without it, obtain falls back to the cached identifier.
        return !CollectionUtil.isEmpty(context)
            && context.containsKey("mpm_trace_span_id")
            && context.containsKey("mpm_trace_biz_scene");
    }

    //进入下个阶段,Scene须在默认表中有对应，否则按照默认阶段进行
    public static boolean next(Map<String, Object> context, int stageIndex, String... args) {
        if (!checkCtx(context)) {
            MessageLog.e("OpenTracing", "onNext: " + stageIndex);
            return false;
        }
        // Example: scene "sendMsg" with index 2 resolves to "mpmsn_sendRemote".
        return next(context, stageOfIndex(getBizScene(context), stageIndex), args);
    }

    public static boolean next(Map<String, Object> context, String stage, String... args) {
        if (!checkCtx(context)) {
            MessageLog.e("OpenTracing", "onNext: " + stage);
            return false;
        }
        boolean result = false;
        Map<String, String> tags = genTags(args);
        IOpenTracingProvider tracingProvider = obtain(OpenTracing.getIdentifier(context));
        if (tracingProvider != null) {
            // Plugins are told of the stage before the provider records it, and only when a
            // provider was found.
            if (!CollectionUtil.isEmpty(plugins)) {
                for (ITracingPlugin plugin : plugins) {
                    plugin.onNext(context, stage, args);
                }
            }
            result = tracingProvider.next(getSpanId(context), stage, tags);
        }
        return result;
    }

    //结束独立span
    public static boolean complete(Map<String, Object> context, String... args) {
        if (!checkCtx(context)) {
            MessageLog.e("OpenTracing", "onComplete");
            return false;
        }
        boolean result = false;
        // Looks up the provider directly instead of through obtain. This skips both the
        // tracer-class check and the cached-identifier fallback, so a context without an
        // identifier is looked up with null.
        IOpenTracingProvider tracingProvider = GlobalContainer.getInstance()
            .get(IOpenTracingProvider.class, OpenTracing.getIdentifier(context), null);
        if (tracingProvider != null) {
            if (!CollectionUtil.isEmpty(plugins)) {
                for (ITracingPlugin plugin : plugins) {
                    plugin.onComplete(context, args);
                }
            }
            Map<String, String> tags = genTags(args);
            result = tracingProvider.complete(getSpanId(context), tags);
        }
        // Logged only when the provider reports success.
        if (Env.isDebug() && result) {
            MessageLog.e(LOG_TAG, '[' + OpenTracing.getSpanId(context) + "] span#[" + getBizScene(context) + "] " +
                "complete: " + TimeStamp.getCurrentTimeStamp());
        }
        return result;
    }

    //产生错误
    public static boolean error(Map<String, Object> context, DiagnoseErrorModel model) {
        if (!checkCtx(context)) {
            MessageLog.e("OpenTracing", "onError check ctx fail");
            return false;
        }
        if (model == null) {
            MessageLog.e("OpenTracing", "DiagnoseErrorModel cannot be null");
            return false;
        }
        boolean result = false;
        IOpenTracingProvider tracingProvider = obtain(OpenTracing.getIdentifier(context));
        if (tracingProvider != null) {
            if (!CollectionUtil.isEmpty(plugins)) {
                for (ITracingPlugin plugin : plugins) {
                    // Plugins get the model's args form, while the provider gets its map form,
                    // both under the same dev reason.
                    plugin.onError(context, model.getDevReasonWithInfo(), model.toArgs());
                }
            }
            result = tracingProvider.error(getSpanId(context), model.getDevReasonWithInfo(), model.toMap());
        }
        //触发诊断
        DiagnoseTrigger.triggerAndReport(model);
        return result;
    }

    public static boolean connectMtop(String identifier, MtopBusiness business) {
        IOpenTracingProvider tracingProvider = GlobalContainer.getInstance()
            .get(IOpenTracingProvider.class, identifier, null);
        // Both a provider for this identifier and the method found by reflection are required.
        // When both are present, business is dereferenced, so it must not be null.
        if (tracingProvider != null && sMtopChecker) {
            business.setOpenTracingContext(tracingProvider.getContextLatest());
            return true;
        } else {
            return false;
        }
    }

    //默认表
    public final static Map<String, String[]> staticStages;

    static {
        // Maps seven scenes to their stage arrays; scenes not listed here fall back to "default"
        // in stageOfIndex.
        staticStages = new HashMap<>();
        staticStages.put(Scenes.INIT, Scenes.InitStages);
        staticStages.put(Scenes.PUSH, Scenes.PushStages);
        staticStages.put(Scenes.ENTER_CENTER_PAGE, Scenes.EnterCenterPageStages);
        staticStages.put(Scenes.ENTER_CHAT_PAGE, Scenes.EnterChatPageStages);
        staticStages.put(Scenes.SEND_MSG, Scenes.SendMsgStages);
        staticStages.put(Scenes.LOAD_AREA, Scenes.LoadAreaStages);
        staticStages.put(Scenes.UPLOAD_FILE, Scenes.UploadFileStages);
    }

    public static String stageOfIndex(String scene, int index) {
        String stage;
        try {
            // An unmapped scene throws NullPointerException and an out-of-range index throws
            // ArrayIndexOutOfBoundsException; both are caught. Example: ("init",1) gives
            // "mpmsn_startService", while ("loadArea",1) gives "mpmsn_default".
            stage = staticStages.get(scene)[index];
        } catch (Throwable e) {
            MessageLog.e("OpenTracing", "Throwable:" + scene + ":" + index + " , " + Log.getStackTraceString(e));
            stage = "default";
        }
        return "mpmsn_" + stage;
    }
}
