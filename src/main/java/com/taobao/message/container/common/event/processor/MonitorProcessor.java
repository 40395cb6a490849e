/*
 * Turns bubble events passing through the processor into trace points and pushes them, each
 * wrapped with a small context map, into a reactive pipeline that is built once in the
 * constructor. The per-tag configuration read at construction decides which events are traced and
 * which markers, interval, delay, extra fields, environment keys and snapshots each one gets. The
 * trace id, the page-view id and the previous point carry over between calls in instance fields,
 * so each point is tied to the latest ids seen before it. Every event, traced or not, is still
 * handed on to the base processor.
 */
package com.taobao.message.container.common.event.processor;

import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventConstants;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.processor.monitor.MonitorConfigHelper;
import com.taobao.message.container.common.event.processor.monitor.MonitorExtHelper;
import com.taobao.message.container.common.event.processor.monitor.TracePackage;
import com.taobao.message.container.common.event.processor.monitor.TracePoint;
import com.taobao.message.container.common.event.processor.monitor.feature.DelayFeature;
import com.taobao.message.container.common.event.processor.monitor.feature.IntervalFeature;
import com.taobao.message.container.common.event.processor.monitor.feature.LocalWriteFeature;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.f.a_2;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 该处理器做的事情 1、根据事件包装成Point 2、根据配置丢弃一些小于某阈值或者其他的事件，减轻上报压力 3、高级功能，延迟/间隔/本地写入等
 */
public class MonitorProcessor extends EventProcessor {
    private OpenContext mOpenContext;
    /**
     * Entry of the trace pipeline: intercept pushes packages in, and the subscription made in the
     * constructor consumes them.
     */
    private Pipe<TracePackage> mPipe = new Pipe<>();
    private String mTraceTag;
    /**
     * Latest trace id found in an event's ext, kept across calls so that points after a start
     * event reuse it until the next start replaces it.
     */
    private String mTraceId;
    /**
     * Latest page-view id, kept across calls in the same way as mTraceId.
     */
    private String mCurrentPvId;
    /**
     * Point most recently seen at the head of the pipeline; intercept uses its name as the Ln of
     * the next point.
     */
    private TracePoint mLastPoint;
    /**
     * Null when no configuration exists for the tag, in which case every non-frame event is traced
     * with no per-event settings.
     */
    private MonitorConfigHelper.MonitorConfig mConfig;


    public MonitorProcessor(OpenContext openContext, String traceTag) {
        this(openContext,traceTag,null);
    }


    /**
     * @param uploader 可为null，非空时接入事件流
     */
    public MonitorProcessor(OpenContext openContext, String traceTag, ObservableTransformer<TracePackage,TracePackage> uploader) {
        mTraceTag = traceTag;
        mOpenContext = openContext;
        // The configuration is read only here, so one instance keeps the settings it saw when it
        // was built.
        mConfig = MonitorConfigHelper.getMonitorConfig(mTraceTag);
        // Stage order matters: the last point is recorded before IntervalFeature filters, so a
        // point that is filtered out still becomes the Ln of the next point, and DelayFeature runs
        // only on points that pass.
        Observable<TracePackage> observable = mPipe.getObservable()
                .subscribeOn(a_2.a())
                .doOnNext(new Consumer<TracePackage>() {
                    @Override
                    public void accept(TracePackage tracePackage) throws Exception {
                        mLastPoint = tracePackage.getPoint();
                    }
                })
                .filter(new IntervalFeature())
                .flatMap(new DelayFeature());
        // Local writing is added only when a non-empty writeType is configured, and it sits after
        // the delay stage, so it sees the same items the uploader receives.
        if (mConfig != null && !TextUtils.isEmpty(mConfig.writeType)) {
            observable = observable.doOnNext(new LocalWriteFeature(mConfig.writeType,mConfig.writeValue));
        }
        if (uploader != null){
            observable = observable.compose(uploader);
        }
        // Subscribing here starts the pipeline at construction. Results are dropped and errors are
        // only logged, and under RxJava's contract an error ends this subscription.
        observable.subscribe(new Consumer<TracePackage>() {
                    @Override
                    public void accept(TracePackage tracePackage) throws Exception {
                        //swallow
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e("MonitorProcessor",throwable.toString());
                    }
                });
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // All later checks and edits work on the event returned by MDCUtil.simpleCopyBubbleEvent,
        // and that same event is the one passed on to the base processor.
        BubbleEvent bubbleEvent = MDCUtil.simpleCopyBubbleEvent(event);
        // Frame events skip tracing entirely.
        if (EventConstants.isFrameEvent(bubbleEvent)){
            return super.intercept(bubbleEvent);
        }
        //白名单模式下未配置的事件不处理
        if (mConfig != null && mConfig.whitelist && (mConfig.points == null || !mConfig.points.keySet().contains(bubbleEvent.name))){
                // Reached when whitelisting is on and the event name is not a key of points,
                // including when points is null; such events produce no point.
                return super.intercept(bubbleEvent);
        }
        Map<String,String> ext = null;
        // Translates the event's point config into ext entries that event2Point and later stages
        // read. For example, {start:true, interval:500} puts a fresh random traceId and the long
        // 500 into ext.
        if (mConfig != null && mConfig.points != null && mConfig.points.containsKey(bubbleEvent.name)){
            MonitorConfigHelper.TracePointConfig config = mConfig.points.get(bubbleEvent.name);
            if (config != null){
                if (config.start){
                    MonitorExtHelper.asStart(bubbleEvent);
                }
                if (config.end){
                    MonitorExtHelper.asEnd(bubbleEvent);
                }
                if (config.pvStart){
                    MonitorExtHelper.asPvStart(bubbleEvent);
                }
                if (config.pvEnd){
                    MonitorExtHelper.asPvEnd(bubbleEvent);
                }
                if (config.ignore){
                    MonitorExtHelper.asIgnore(bubbleEvent);
                }
                // Zero means unset, so a zero interval or delay adds nothing to ext, and the
                // context below then holds null for it.
                if (config.interval != 0){
                    MonitorExtHelper.setInterval(bubbleEvent,config.interval);
                }
                if (config.delay != 0){
                    MonitorExtHelper.setDelay(bubbleEvent,config.delay);
                }
                // Kept aside rather than put into ext, and set as the point's ext only after
                // conversion.
                if (config.ext != null){
                    ext = config.ext;
                }
                if (!CollectionUtil.isEmpty(config.env)){
                    MonitorExtHelper.withEnvParams(bubbleEvent,config.env);
                }
                if (!CollectionUtil.isEmpty(config.ss)){
                    MonitorExtHelper.withSnapshots(bubbleEvent,config.ss);
                }
            }
        }
        // A non-null point means the event passed checkValid, so bubbleEvent.ext is non-null
        // below. An ignore marker yields null, which skips every state update and the push.
        TracePoint point = MonitorExtHelper.event2Point(bubbleEvent,mOpenContext);
        if (point != null){
            // A traceId in ext, whether set by asStart above or earlier, replaces the stored id,
            // which then sticks to the points that follow.
            if (bubbleEvent.ext.containsKey(MonitorExtHelper.TRACE_ID)){
                mTraceId = (String) bubbleEvent.ext.get(MonitorExtHelper.TRACE_ID);
            }
            if (bubbleEvent.ext.containsKey(MonitorExtHelper.PV_ID)){
                mCurrentPvId = (String) bubbleEvent.ext.get(MonitorExtHelper.PV_ID);
            }
            if (!TextUtils.isEmpty(mTraceId)){
                point.setId(mTraceId);
            }
            // A non-empty processor tag overrides any tag that event2Point took from ext.
            if (!TextUtils.isEmpty(mTraceTag)){
                point.setTag(mTraceTag);
            }
            if (!TextUtils.isEmpty(mCurrentPvId)){
                point.setPvId(mCurrentPvId);
            }
            if (mLastPoint != null){
                point.setLn(mLastPoint.getN());
            }
            if (ext != null){
                point.setExt(ext);
            }
            // Carries the interval and delay values (null when unset), plus the tag and the
            // current trace id, to the downstream stages.
            Map<String,Object> context = new HashMap<>();
            context.put(MonitorExtHelper.INTERVAL,bubbleEvent.ext.get(MonitorExtHelper.INTERVAL));
            context.put(MonitorExtHelper.DELAY,bubbleEvent.ext.get(MonitorExtHelper.DELAY));
            context.put(MonitorExtHelper.TRACE_TAG,mTraceTag);
            context.put(MonitorExtHelper.TRACE_ID,mTraceId);
            mPipe.onNext(TracePackage.obtain(point,context));
        }
        return super.intercept(bubbleEvent);
    }

}
