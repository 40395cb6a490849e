/*
 * Marks events for tracing by writing entries into their ext map, and converts a marked event into
 * a TracePoint. Every as, set and with helper runs checkValid first, so an event with no name is
 * left untouched and a missing ext map is created. event2Point then reads those entries back,
 * resolving snapshot identifiers to components and environment keys to values through the given
 * OpenContext.
 */
package com.taobao.message.container.common.event.processor.monitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 提供更进一步的API
 */
public class MonitorExtHelper {

    public static final String TRACE_ID = "traceId";
    public static final String PV_ID = "pvId";
    public static final String TRACE_TAG = "traceTag";
    public static final String INTERVAL = "interval";
    public static final String DELAY = "delay";
    public static final String WHITE_LIST = "whitelist";
    public static final String END = "end";
    public static final String PV_END = "pvEnd";

    private static final String SNAPSHOT = "snapshot";
    private static final String ENV_PARAMS = "envParams";
    private static final String IGNORE = "ignore";
    private static final String EXCEPTION = "exception";

    /**
     * 只负责转化，不处理上报
     */
    @Nullable
    public static TracePoint event2Point(Event<?> event,OpenContext openContext){
        // Returns null for a null context, an event without a name, or an event marked ignore;
        // checkValid runs only when the context is non-null.
        if (openContext == null || !checkValid(event) || event.ext.containsKey(IGNORE)){
            return null;
        }
        TracePoint point = new TracePoint();
        Map<String,Object> ext = event.ext;
        point.setN(event.name);
        point.setD(event.data);
        // The timestamp is taken at conversion time.
        point.setT(System.currentTimeMillis());
        if (ext.containsKey(TRACE_TAG)){
            point.setTag((String) ext.get(TRACE_TAG));
        }
        if (ext.containsKey(EXCEPTION)){
            point.setE((String) ext.get(EXCEPTION));
        }
        if (ext.containsKey(SNAPSHOT) && ext.get(SNAPSHOT) != null){
            Map<String, Object> bizSnapshot = new HashMap<>();
            List<String> sss = (List<String>) ext.get(SNAPSHOT);
            for (String ss : sss){
                IComponentized obj  = null;
                // For example, "list#main" splits into two parts and is looked up by both. "a#b#c"
                // gives three parts, and "a#" gives one because split drops the trailing empty
                // part; both fall back to a lookup by the whole string.
                if (!TextUtils.isEmpty(ss) &&  ss.contains("#")) {
                    String[] parts = ss.split("#");
                    if (parts.length == 2){
                        obj = openContext.getComponentFromMemory(parts[0], parts[1]);
                    }
                }
                if (obj == null) {
                    obj = openContext.getComponentFromMemory(ss);
                }
                if (obj != null){
                    // Keyed by the configured string; components that are not found are simply
                    // left out.
                    bizSnapshot.put(ss, obj.getSnapshot());
                }
            }
            point.setSs(bizSnapshot);
        }
        if (ext.containsKey(ENV_PARAMS) && ext.get(ENV_PARAMS) != null){
            Map<String, Object> envParam = new HashMap<>();
            Bundle param = openContext.getParam();
            List<String> keys = (List<String>) ext.get(ENV_PARAMS);
            for (String key : keys){
                // Only keys present in the params are copied, so a missing key is omitted rather
                // than mapped to null.
                if (param.containsKey(key)){
                    envParam.put(key,param.get(key));
                }
            }
            point.setEnv(envParam);
        }
        return point;
    }


    public static String randomId(){
        // The MD5 string of Env.getUtdid() joined with the current time, followed by a five-digit
        // number from 10000 to 99999, since nextInt(90000) yields 0 to 89999.
        String cookie = MD5Util.getInstance().getMD5String(Env.getUtdid() + System.currentTimeMillis());
        Random random = new Random();
        cookie = cookie + (10000 + random.nextInt(90000));
        return cookie;
    }

    public static void asStart(Event<?> event){
        if (checkValid(event)){
            event.ext.put(TRACE_ID,randomId());
        }
    }

    public static void asEnd(Event<?> event){
        if (checkValid(event)){
            event.ext.put(END,"");
        }
    }

    public static void asPvStart(Event<?> event){
        if (checkValid(event)){
            event.ext.put(PV_ID,randomId());
        }
    }

    public static void asPvEnd(Event<?> event){
        if (checkValid(event)){
            event.ext.put(PV_END,"");
        }
    }

    public static void asIgnore(Event<?> event){
        if (checkValid(event)){
            // Only the key matters, because event2Point tests IGNORE with containsKey.
            event.ext.put(IGNORE,"");
        }
    }

    public static void asException(Event<?> event,String exceptionCode,String message){
        if (checkValid(event)){
            // For example, code "E1" with message "timeout" stores "E1 : timeout", which
            // event2Point copies into the point's e.
            event.ext.put(EXCEPTION,exceptionCode+" : "+message);
        }
    }

    public static void setInterval(Event<?> event,long interval){
        if (checkValid(event)){
            // Stored as a boxed Long; MonitorProcessor copies it into the package context.
            event.ext.put(INTERVAL,interval);
        }
    }

    public static void setDelay(Event<?> event,long delay){
        if (checkValid(event)){
            event.ext.put(DELAY,delay);
        }
    }

    public static void withSnapshots(Event<?> event,List<String> ssList){
        if (checkValid(event)){
            event.ext.put(SNAPSHOT,ssList);
        }
    }

    public static void withEnvParams(Event<?> event,List<String> envParams){
        if (checkValid(event)){
            event.ext.put(ENV_PARAMS,envParams);
        }
    }

    /**
     * Precondition for every helper: it rejects null or unnamed events and, as a side effect,
     * gives a valid event an empty ext map so that callers can put into it without null checks.
     */
    private static boolean checkValid(Event<?> event){
        if (event == null || TextUtils.isEmpty(event.name)){
            return false;
        }
        if (event.ext == null){
            event.ext = new HashMap<>(0);
        }
        return true;
    }
}
