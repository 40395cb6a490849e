/*
 * Times each stage of a component-framework pipeline (source, transformer, view-object build and
 * render) and reports each duration to the monitor under one dimension name. Each start hook
 * stores a timestamped record in a map keyed by the hash of the item being processed. The matching
 * end hook removes that record and passes it to stat, which computes the elapsed milliseconds and
 * commits them. A context map given to the constructor is handed to the span tracer once, on the
 * first render that finishes, and then dropped.
 */
package com.taobao.message.chat.track;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.PluginAdapter;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.config.LayoutInfo;
import com.taobao.message.lab.comfrm.inner2.config.SourceItem;
import com.taobao.message.lab.comfrm.inner2.config.TransformerItem;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AuraTracingPlugin extends PluginAdapter {
    private final static String MODULE = "MPMTracing";
    private final static String POINT = "auraPlugin";
    private final static String TAG = "AuraTracingPlugin";
    /**
     * Pending timings are keyed by hashCode alone. A start for an item whose hash matches a
     * pending entry replaces that entry, and an end with no stored entry reports nothing.
     */
    private final Map<Integer, AuraTracingInfo> cache = new HashMap<>();
    /**
     * Span context completed after the first render; null or empty means there is no span to
     * close.
     */
    private Map<String,Object> ctx;


    @Override
    public void onEventReceived(@Nullable Action event) {

    }

    @Override
    public void onJSTransformerStart(@Nullable JSONObject source, @Nullable JSONObject container) {

    }

    @Override
    public void onJSTransformerEnd(@Nullable JSONObject source, @Nullable JSONObject container) {

    }

    private static class AuraTracingInfo {
        public Map<String, Object> ext;
        public String name;
        public String type;
        public long timestamp;
        public AuraTracingInfo(String name, String type) {
            this.name = name;
            this.type = type;
            timestamp = TimeStamp.getCurrentTimeStamp();
        }
    }

    static {
        if (Env.isDebug()) {
            sPrintLog = true;
        }
        MsgMonitor.register(MODULE, POINT, Arrays.asList("name"), Arrays.asList("time"));
    }


    public AuraTracingPlugin(Map<String,Object> ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onRenderBefore(@Nullable ViewObject vo) {
        if (vo == null || vo.info == null || vo.info.renderTemplate == null) {
            return;
        }
        // Render timing is keyed by the view object itself, which is the key onRenderAfter looks
        // up.
        cache.put(vo.hashCode(), new AuraTracingInfo(vo.info.renderTemplate.name, "render"));
    }

    @Override
    public void onRenderAfter(@Nullable ViewObject vo) {
        if (vo == null) {
            return;
        }
        AuraTracingInfo info = cache.remove(vo.hashCode());
        stat(info);
        // The context is completed at most once: it is set to null after use, so later renders
        // skip this block.
        if (!CollectionUtil.isEmpty(ctx)) {
            SpanTracer.onComplete(ctx);
            ctx = null;
        }
    }

    @Override
    public void onTransformerStart(@Nullable TransformerItem transformerInfo,
                                   @NonNull SharedState state) {
        if (transformerInfo == null) {
            return;
        }
        cache.put(transformerInfo.hashCode(), new AuraTracingInfo(transformerInfo.name, "transformer"));
    }

    @Override
    public void onTransformerEnd(@Nullable TransformerItem transformerInfo,
                                 @NonNull SharedState state) {
        if (transformerInfo == null) {
            return;
        }
        AuraTracingInfo info = cache.remove(transformerInfo.hashCode());
        stat(info);
    }

    @Override
    public void onSourceStart(@Nullable SourceItem sourceInfo, @NonNull Command cmd) {
        if (sourceInfo == null) {
            return;
        }
        cache.put(sourceInfo.hashCode(), new AuraTracingInfo(sourceInfo.name, "source"));
    }

    @Override
    public void onSourceEnd(@Nullable SourceItem sourceInfo, @NonNull Action action) {
        if (sourceInfo == null) {
            return;
        }
        AuraTracingInfo info = cache.remove(sourceInfo.hashCode());
        stat(info);
    }

    @Override
    public void onBuildViewObjectStart(@Nullable LayoutInfo layout) {
        if (layout == null || layout.renderTemplate == null) {
            return;
        }
        cache.put(layout.hashCode(), new AuraTracingInfo(layout.renderTemplate.name, "buildVO"));
    }

    @Override
    public void onBuildViewObjectEnd(@Nullable ViewObject viewObject) {
        if (viewObject == null || viewObject.info == null) {
            return;
        }
        // The start was keyed by the LayoutInfo's hash, but the end looks up viewObject.info's
        // hash, so a timing is reported only when these two hash alike.
        AuraTracingInfo info = cache.remove(viewObject.info.hashCode());
        stat(info);
    }

    private void stat(AuraTracingInfo info) {
        if (info == null) {
            return;
        }
        try {
            // For a "render" record named "chat" started at 1000 and ending at 1250, this commits
            // name "[render]chat" with time 250.0 and, if logging is on, logs "[render]chat:
            // 250ms".
            String name = "[" + info.type + "]" + info.name;
            long time = TimeStamp.getCurrentTimeStamp() - info.timestamp;
            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("name", name);
            Map<String, Double> values = new HashMap<>();
            values.put("time", (double)time);
            MsgMonitor.commitStat(MODULE, POINT, dimensions, values);
            if (sPrintLog) {
                MessageLog.d(TAG, name + ": " + time + "ms");
            }
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Shared by all instances. The static block sets it true in debug builds; otherwise it stays
     * false unless other code sets it.
     */
    public static boolean sPrintLog;

}
