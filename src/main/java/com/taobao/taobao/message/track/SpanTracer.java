/*
 * Static entry point that drives tracing for the message code: startSpan builds a context map from
 * a provider's independent span, onStage and onStageIndex record stages, addTags adds tags, and
 * onComplete or onError end the span. The context map carries the span id, biz scene and
 * identifier keys that FalcoTracingProvider writes. Each later call needs the first two keys and
 * uses the identifier to find the provider again through GlobalContainer. Registered SpanListener
 * objects, beginning with a TraceDispatcher added at class load, are told about each step. Flags
 * set at class load decide whether any provider is returned and whether a context can be attached
 * to an MtopBusiness.
 */
package com.taobao.taobao.message.track;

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
import com.taobao.taobao.message.diagnose.DiagnoseTrigger;
import com.taobao.taobao.message.diagnose.ErrorInfo2;
import com.taobao.taobao.message.trace.TraceConfig;
import com.taobao.taobao.message.trace.TraceDispatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpanTracer {
    public static final String LOG_TAG = "MPM_SpanLog";
    /**
     * Listeners are notified in registration order; registration only adds, and nothing here
     * removes a listener.
     */
    private static final List<SpanListener> listeners = new ArrayList<>();
    /**
     * Holds the last non-empty identifier passed to getProvider, which is used when a later call
     * passes none.
     */
    private static String providerName;
    private static boolean analysisAvailable = false;
    private static boolean tracingContextAvailable = false;

    public static boolean isAnalysisAvailable() {
        // Sets the flag when the class loads and never clears it, so once the class is found the
        // result stays true; a missing class leaves it false with only a stack trace.
        try {
            Class FalcoSpanDelegateClass = Class.forName("com.taobao.analysis.v3.k");
            if(FalcoSpanDelegateClass != null) {
                analysisAvailable = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return analysisAvailable;
    }

    static {
        // Runs at class load, before any static method here, so getProvider returns null from the
        // start whenever the analysis class is absent.
        isAnalysisAvailable();
        try {
            // The flag is set only if a public one-argument method with this name exists.
            for (Method method : MtopBusiness.class.getMethods()) {
                if ("setOpenTracingContext".equals(method.getName()) && method.getParameterTypes().length == 1) {
                    tracingContextAvailable = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every tracer call made after this also reaches this dispatcher through the listener
        // loops.
        registerListener(new TraceDispatcher());
    }

    public static void registerListener(SpanListener listener) {
        // Null listeners are ignored, and the same listener added twice is notified twice.
        if(listener != null) {
            listeners.add(listener);
        }
    }


    public static IOpenTracingProvider getProvider(String identifier) {
        if(!analysisAvailable) {
            return null;
        }
        // A non-empty identifier is remembered and used, while an empty or null one falls back to
        // the remembered name, e.g. getProvider("a") then getProvider(null) both look up "a". Only
        // a null with nothing remembered uses the unnamed lookup; an empty string with nothing
        // remembered is passed on as the name.
        if(!TextUtils.isEmpty(identifier)) {
            providerName = identifier;
        } else if(!TextUtils.isEmpty(providerName)) {
            identifier = providerName;
        }
        if(identifier == null) {
            return GlobalContainer.getInstance().get(IOpenTracingProvider.class);
        } else {
            return GlobalContainer.getInstance().get(IOpenTracingProvider.class,identifier,null);
        }
    }

    public static void putTagsToBundle(Bundle bundle, Map<String, Object > tags) {
        if(bundle != null && !CollectionUtil.isEmpty(tags)) {
            Iterator iterator  = tags.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String,Object> entry = (Map.Entry) iterator.next();
                // Values become strings through String.valueOf, so a null value is stored as
                // "null".
                bundle.putString(entry.getKey(),String.valueOf(entry.getValue()));
            }

        }
    }

    /**
     * Reads alternating key/value arguments. A trailing key with no value is ignored, and values
     * that are empty or longer than 100 characters are logged and dropped, e.g. ("a", "1", "b",
     * "", "c") gives {a=1}.
     */
    public static Map<String,Object> buildTags(String... tags) {
        Map<String,Object> param = new HashMap<>();
        if(tags != null && tags.length > 0 ) {
            int size = tags.length / 2;

            int index;
            for(index = 0; index < size; ++index) {
                String key = tags[index * 2];
                String value = tags[index * 2 + 1];
                if(!TextUtils.isEmpty(value) && value.length() <= 100) {
                    param.put(key, value);
                } else {
                    MessageLog.e("OpenTracing", "tag is too large: key is " + key + ", value is " +value);
                }
            }
        }

        return param;
    }

    /**
     * Finds the first element equal to "errorMsg" anywhere in the array and returns the element
     * after it, e.g. ("code", "7", "errorMsg", "timeout") gives "timeout"; no match, or no element
     * after it, gives null.
     */
    public static String getErrorMsg(String... tags) {
        String errorMsg = null;
        if(tags != null) {
            int errorMsgIndex = -1;

            int index;
            for(index = 0; index < tags.length; ++index) {
                if(TextUtils.equals(tags[index], "errorMsg")) {
                    errorMsgIndex = index;
                    break;
                }
            }

            if(errorMsgIndex >= 0) {
                index = errorMsgIndex + 1;
                if(index < tags.length) {
                    errorMsg = tags[index];
                }
            }
        }
        return errorMsg;
    }

    public static String describeUploadType(FileSyncProvider.FileUploadType uploadType) {
        // Null, and any type other than the five listed, map to "unknown".
        return  uploadType == null?"unknown":(uploadType == FileSyncProvider.FileUploadType.UPLOAD_TYPE_AUDIO?"audio":(uploadType == FileSyncProvider.FileUploadType.UPLOAD_TYPE_EXPRESSION?"expression":(uploadType == FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE?"image":(uploadType == FileSyncProvider.FileUploadType.UPLOAD_TYPE_VIDEO?"video":(uploadType == FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE_AND_VIDEO?"image&video":"unknown")))));
    }

    /**
     * This getter and the ones below read the keys that FalcoTracingProvider puts in its result
     * maps, and they return null for a null context.
     */
    public static String getSubType(Map<String, Object> context) {
        return context != null?ValueUtil.getString(context, "mpm_trace_subtype"):null;
    }

    public static String getSource(Map<String, Object> context) {
        return context != null?ValueUtil.getString(context, "mpm_trace_source"):null;
    }

    public static String getSpanId(Map<String, Object> context) {
        return context != null?ValueUtil.getString(context, "mpm_trace_span_id"):null;
    }

    public static String getBizScene(Map<String, Object> context) {
        return context != null?ValueUtil.getString(context, "mpm_trace_biz_scene"):null;
    }

    public static String getIdentifier(Map<String, Object> context) {
        return context!= null?ValueUtil.getString(context,"identifier"):null;
    }

    public static Map<String, Object> extractTraceContext(Map<String, Object> context) {
        // Copies only the span id, biz scene and identifier keys, leaving out any that are
        // missing; a null context gives an empty map, never null.
        Map<String,Object> re = new HashMap<>();
        if(context != null && context.containsKey("mpm_trace_span_id")) {
            re.put("mpm_trace_span_id",context.get("mpm_trace_span_id"));
        }

        if(context != null && context.containsKey("mpm_trace_biz_scene")) {
            re.put("mpm_trace_biz_scene",context.get("mpm_trace_biz_scene"));
        }

        if(context != null && context.containsKey("identifier")) {
            re.put("identifier",context.get("identifier"));
        }

        return re;
    }

    public static Map<String, Object> startSpan(String identifier, String bizScene, TraceConfig config, String... tags) {
        Map<String,Object> ctx = new HashMap<>();
        Map<String,String> paramTag = buildStringTags(tags);
        IOpenTracingProvider provider = getProvider(identifier);
        if(provider != null) {
            Map<String,Object> span = provider.generatorIndependentSpan(bizScene,paramTag);
            // With no provider, or an empty result from it, the context stays empty and later
            // calls with it fail hasTraceContext, but listeners still get onStart.
            if(CollectionUtil.isEmpty(span)) {
                MessageLog.e("OpenTracing","generatorError: " + bizScene);
            } else {
                if(config != null) {
                    ctx.putAll(config.toMap());
                }
                // Config entries go in first so the span's keys win on a clash.
                ctx.putAll(span);
                // Stage 0 of the scene's staticStages list is recorded here, before the loop
                // below, so listeners see onStage for the first stage before onStart.
                onStageIndex(ctx,0,new String[0]);
            }
        }

        if(Env.isDebug()) {
            MessageLog.e(LOG_TAG,"[" + getSpanId(ctx) + "] span#[" + bizScene + "] start: " + TimeStamp.getCurrentTimeStamp());
        }

        if(!CollectionUtil.isEmpty(listeners)) {
            Iterator iterator = listeners.iterator();
            while(iterator.hasNext()) {
                SpanListener listener = (SpanListener) iterator.next();
                listener.onStart(ctx,tags);
            }

        }
        return ctx;
    }

    /**
     * Same filtering as buildTags, but typed for the provider's string map.
     */
    public static Map<String,String> buildStringTags(String... tags) {
        Map<String,String> param = new HashMap<>();
        if(tags != null && tags.length > 0 ) {
            int size = tags.length / 2;

            int index;
            for(index = 0; index < size; ++index) {
                String key = tags[index * 2];
                String value = tags[index * 2 + 1];
                if(!TextUtils.isEmpty(value) && value.length() <= 100) {
                    param.put(key, value);
                } else {
                    MessageLog.e("OpenTracing", "tag is too large: key is " + key + ", value is " +value);
                }
            }
        }

        return param;

    }
    public static boolean hasTraceContext(Map<String, Object> context) {
        // The identifier key isn't required; without it, getProvider falls back to the remembered
        // name.
        return !CollectionUtil.isEmpty(context) && context.containsKey("mpm_trace_span_id") && context.containsKey("mpm_trace_biz_scene");
    }

    public static boolean onStageIndex(Map<String,Object> context,int stageIndex,String... bundleTags) {
        if(!hasTraceContext(context)) {
            MessageLog.e("OpenTracing","onNext: " + stageIndex);
            return false;
        } else {
            // E.g. biz scene "sendMsg" with index 1 gives "mpmsn_uploadMedia" through
            // getStageName.
            String stageName = getStageName(getBizScene(context),stageIndex);
            return onStage(context,stageName,bundleTags);
        }
    }

    public static boolean onStage(Map<String,Object> context,String stageName,String... bundleTags) {
        if(!hasTraceContext(context)) {
            MessageLog.e("OpenTracing","onNext: " + stageName);
            return false;
        } else {
            Map<String,String> tags = buildStringTags(bundleTags);
            IOpenTracingProvider provider = getProvider(getIdentifier(context));
            if(provider != null) {
                // Listeners are told before provider.next and whatever it decides, even when it
                // rejects a duplicate stage; without a provider neither happens.
                if(!CollectionUtil.isEmpty(listeners)) {
                    Iterator iterator = listeners.iterator();
                    while(iterator.hasNext()) {
                        SpanListener listener = (SpanListener) iterator.next();
                        listener.onStage(context,stageName,bundleTags);
                    }
                }
                return provider.next(getSpanId(context),stageName,tags);
            } else {
                return false;
            }
        }
    }


    public static boolean onComplete(Map<String,Object> context,String... bundleTags) {
        if(!hasTraceContext(context)) {
            MessageLog.e("OpenTracing","onComplete");
            return false;
        } else {
            // Unlike the other methods, this asks GlobalContainer directly, so it neither checks
            // that analysis is available nor falls back to the remembered identifier; listeners
            // get onEnd before the provider finishes the span.
            IOpenTracingProvider provider =
                    GlobalContainer.getInstance().get(IOpenTracingProvider.class,getIdentifier(context),null);
            if(provider != null) {
                if(!CollectionUtil.isEmpty(listeners)) {
                    Iterator iterator = listeners.iterator();
                    while(iterator.hasNext()) {
                        SpanListener listener = (SpanListener) iterator.next();
                        listener.onEnd(context,bundleTags);
                    }
                }
                Map<String, String> tags = buildStringTags(bundleTags);
                boolean complete = provider.complete(getSpanId(context), tags);
                if(Env.isDebug() && complete) {
                    MessageLog.e(LOG_TAG,"[" + getSpanId(context) + "] span#[" + getBizScene(context) + "] complete: " + TimeStamp.getCurrentTimeStamp());
                }
                return complete;
            } else {
                return false;
            }
        }
    }

    public static boolean onError(Map<String,Object> context, ErrorInfo2 errorInfo) {
        if(!hasTraceContext(context)) {
            MessageLog.e("OpenTracing","onError check ctx fail");
            return false;
        } else if(errorInfo == null) {
            MessageLog.e("OpenTracing","DiagnoseErrorModel cannot be null");
            return false;
        } else {
            boolean result = false;
            IOpenTracingProvider provider = getProvider(getIdentifier(context));
            if(provider != null) {
                // Listeners get the short text and a flat key/value array, while the provider gets
                // the short text and a map.
                if(!CollectionUtil.isEmpty(listeners)) {
                    Iterator iterator = listeners.iterator();
                    while(iterator.hasNext()) {
                        SpanListener listener = (SpanListener) iterator.next();
                        listener.onError(context,errorInfo.toShortString(),errorInfo.toKeyValueArray());
                    }
                }
                result = provider.error(getSpanId(context),errorInfo.toShortString(),errorInfo.toMap());
            }
            // The diagnose trigger runs even when no provider was found, while the return value
            // reports only the provider's result.
            DiagnoseTrigger.trigger(errorInfo);
            return result;
        }
    }

    public static boolean attachTracingContext(String spanId,MtopBusiness mtopBusiness) {
        // The container lookup uses the spanId argument as the provider name. The context set is
        // the provider's latest one, not one tied to that id, and mtopBusiness must be non-null
        // once both checks pass.
        IOpenTracingProvider provider = GlobalContainer.getInstance().get(IOpenTracingProvider.class,spanId, null);
        if(provider == null || !tracingContextAvailable) {
            return false;
        } else {
            mtopBusiness.setOpenTracingContext(provider.getContextLatest());
            return true;
        }
    }

    public static String getStageName(String stageName, int stageIndex) {
        String name;
        try {
            // Any failure, such as a scene with no staticStages entry or an index past the end, is
            // caught and gives the "default" name, e.g. ("sendMsg", 5) gives "mpmsn_default".
            String[] stageNames = staticStages.get(stageName);
            name = stageNames[stageIndex];
        } catch (Throwable e) {
            MessageLog.e("OpenTracing","Throwable:" + stageName + ":" + stageIndex + " , " + Log.getStackTraceString(e));
            name = "default";
        }

        return "mpmsn_" + name;
    }

    /**
     * Public and mutable; the static block below fills it and getStageName reads it.
     */
    public static final Map<String,String[]> staticStages = new HashMap<>();
    /**
     * Serves only as a holder of constants, whose members are implicitly static and final. Scenes
     * without an entry below, such as RECEIVE_MSG, always get the default stage name.
     */
    public @interface StageNames {
        String INIT = "init";//Messagecenter init
        String PUSH = "showPush";//Push traceline
        String ENTER_CENTER_PAGE = "enterCenterPage";
        String ENTER_CHAT_PAGE = "enterChatPage";
        String SEND_MSG = "sendMsg";//Send message
        String RECEIVE_MSG = "receiveMsg";//Receive message
        String RECEIVE_CONV = "receiveConv";
        String LOAD_MSG = "loadMsg";
        String LOAD_AREA = "loadArea";
        String UPLOAD_FILE = "uploadFile";
        String AURA = "AURA";

        String[] InitStages = new String[]{"resetAndUnloadService","startService"};
        String[] PushStages = new String[]{"receivePush","fetchConv","checkPush", "showPush"};
        String[] EnterCenterPageStages = new String[]{"containerReady","loadMain","finishRender"};
        String[] EnterChatPageStages = new String[]{"containerReady","parseReady","loadMain","finishRender"};
        String[] SendMsgStages = new String[]{"beforeSendMsg", "uploadMedia", "sendRemote"};
        String[] UploadFileStages = new String[]{"uploadStart","queryMedia"};
        String[] LoadAreaStages = new String[]{"loadStart"};
        String[] AuraStages = new String[]{};
        String[] CalculateStages = new String[]{"loadMain", "loadSubs", "process", "report"};
        String[] ViewStages = new String[]{"syncConfig", "createView", "bindData"};
        String[] ResourceStages = new String[]{"loadData", "process", "report"};
    }

    static {
        // Runs after the first static block; only these seven scenes have stage lists.
        staticStages.put(StageNames.INIT,StageNames.InitStages);
        staticStages.put(StageNames.PUSH, StageNames.PushStages);
        staticStages.put(StageNames.ENTER_CENTER_PAGE,StageNames.EnterCenterPageStages);
        staticStages.put(StageNames.ENTER_CHAT_PAGE, StageNames.EnterChatPageStages);
        staticStages.put(StageNames.SEND_MSG, StageNames.SendMsgStages);
        staticStages.put(StageNames.LOAD_AREA, StageNames.LoadAreaStages);
        staticStages.put(StageNames.UPLOAD_FILE, StageNames.UploadFileStages);
    }

    /** Keeps the tags on the context's span (nothing without a trace context or provider). */
    public static boolean addTags(Map<String, Object> context, String... tags) {
        if (!hasTraceContext(context)) {
            return false;
        }
        IOpenTracingProvider provider = getProvider(getIdentifier(context));
        // Returns false unless the provider finds an open span under this id and at least one tag
        // survives filtering.
        return provider != null && provider.setTags(getSpanId(context), buildStringTags(tags));
    }

    /** The trace context a message's local ext carries (span id, biz scene, identifier). */
    public static Map<String, Object> getTraceContext(Map<String, Object> context) {
        return extractTraceContext(context);
    }

    public static boolean recordError(Map<String, Object> context, ErrorInfo2 errorInfo) {
        // Same as onError, including the diagnose trigger.
        return onError(context, errorInfo);
    }
}
