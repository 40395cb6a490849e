/*
 * Span implementation that builds a hierarchical span id from its references and records finish
 * time. A span with no references starts a new trace with span id "0". A child takes its parent's
 * id plus "." and the next per-parent counter value, such as "0.1" then "0.2". Those counters live
 * in the static childIndexRecords map, keyed by trace id plus span id. Each unfinished non-root
 * span registers its counter at 0 and removes it on finish, so later children of a finished parent
 * fall back to a fresh trace. Tags and finish state are guarded by the span's own lock.
 */
package com.taobao.opentracing.impl;

import android.text.TextUtils;

import com.taobao.opentracing.api.Span;
import com.taobao.opentracing.api.SpanContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class OTSpan implements Span {
    public static final String ROOT_SPAN_ID = "0";
    private OTTracer tracer;
    private OTSpanContext context;
    private volatile String operationName;
    private List<Reference> references;
    private Map<String, Object> tags;
    private long startTimeMicroseconds;
    private long finishTimeMicroseconds;

    /**
     * Set at most once under the span's lock, or preset for spans whose context fell back to a new
     * root.
     */
    private boolean finished = false;

    private long durationMicroseconds;

    public OTSpan(
            OTTracer tracer,
            String operationName,
            long startTimeMicroseconds,
            Map<String, Object> tags, List<Reference> references) {

        this.operationName = operationName;
        this.references = references != null ? new ArrayList<>(references) : null;
        this.tags = tags != null ? new HashMap<>(tags) : new HashMap<String, Object>();
        this.startTimeMicroseconds = startTimeMicroseconds;
        this.tracer = tracer;

        // With no references this is a new trace: register a counter at 0 so children of this span
        // get indexes starting at 1.
        if (references == null || references.isEmpty()) {
            this.context = createNewSpanContext();

            childIndexRecords.put(
                    context.toTraceId() + context.toSpanId(),
                    0);
        } else {
            this.context = createChildSpanContext();

            // A root id here means createChildSpanContext fell back to a new trace. The span is
            // marked finished so finish() returns early, and no counter is registered, so spans
            // referencing it also start new traces.
            if (isRootSpan()) {
                finished = true;
            } else {
                childIndexRecords.put(
                        context.toTraceId() + context.toSpanId(),
                        0);
            }
        }
    }

    /**
     * Derives the context from one reference: the first child_of reference wins, otherwise the
     * first reference. Falls back to a new trace whenever the chosen parent has no counter.
     */
    private OTSpanContext createChildSpanContext() {
        // get reference with highest priority
        Reference reference = references.get(0);
        for (Reference ref : references) {
            if ("child_of".equals(ref.getReferenceType())
                    && !"child_of".equals(reference.getReferenceType())) {
                reference = ref;
                break;
            }
        }

        OTSpanContext referenceContext = reference.getSpanContext();
        // A follows_from reference yields a sibling: the referenced id's last segment is dropped,
        // so "0.1.2" gives parent "0.1" and the next index under it. An id without a dot, such as
        // "0", has no parent, so a new trace starts.
        if ("follows_from".equals(reference.getReferenceType())) {
            int index = referenceContext.toSpanId().lastIndexOf(".");
            if (index == -1) {
                return createNewSpanContext();
            }
            String parentSpanId = referenceContext.toSpanId().substring(0, index);
            referenceContext = new OTSpanContext(referenceContext.toTraceId(), parentSpanId,
                    referenceContext.baggage());
        }
        // Returns 0 for a null context and -1 when the parent has no counter; both start a new
        // trace instead of a child id.
        int childIndex = nextChildIndex(referenceContext);
        if (childIndex <= 0) {
            return createNewSpanContext();
        } else {
            // Baggage is copied from the parent at creation, so later parent baggage changes do
            // not reach this child.
            return new OTSpanContext(referenceContext.toTraceId(),
                    referenceContext.toSpanId() + "." + childIndex,
                    referenceContext.baggage());
        }
    }

    private OTSpanContext createNewSpanContext() {
        String traceId = Utils.traceId();
        return new OTSpanContext(traceId, ROOT_SPAN_ID, null);
    }

    @Override
    public SpanContext context() {
        return context;
    }

    /**
     * Tags are written under the span's lock, matching the locked copy taken in tags().
     */
    @Override
    public synchronized Span setTag(String key, String value) {
        return setTagInternal(key, value);
    }

    @Override
    public synchronized Span setTag(String key, boolean value) {
        return setTagInternal(key, value);
    }

    @Override
    public synchronized Span setTag(String key, Number value) {
        return setTagInternal(key, value);
    }

    private Span setTagInternal(String key, Object value) {
        tags.put(key, value);
        return this;
    }

    /**
     * Null or empty messages are dropped; others go to the tracer's logger, which defaults to
     * OTLogger.
     */
    @Override
    public Span log(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return this;
        }
        tracer.logger().releaseLog(this, "event=" + msg);
        return this;
    }

    @Override
    public Span setBaggageItem(String key, String value) {
        context.setBaggageItem(key, value);
        return this;
    }

    /**
     * Null or empty keys return null without consulting the context.
     */
    public String getBaggageItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return context.getBaggageItem(key);
    }

    @Override
    public Span setOperationName(String operationName) {
        this.operationName = operationName;
        return this;
    }

    /**
     * Returns a copy taken under the lock, so callers cannot change or race with the live tag map.
     */
    public Map<String, ?> tags() {
        synchronized (this) {
            return new HashMap<String, Object>(tags);
        }
    }

    @Override
    public long startTime() {
        return startTimeMicroseconds;
    }

    public long finishTime() {
        return this.finishTimeMicroseconds;
    }

    @Override
    public void finish() {
        finish(nowMicros());
    }

    /**
     * Negative times are replaced by the current time; zero is kept as given. Only the first call
     * records the finish time and duration and drops this span's child counter; later calls return
     * without change. Example: start 1000 and finish 1250 give duration 250.
     */
    @Override
    public void finish(long finishTimeMicros) {
        if (finishTimeMicros < 0) {
            finishTimeMicros = nowMicros();
        }

        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            this.finishTimeMicroseconds = finishTimeMicros;
            this.durationMicroseconds = this.finishTimeMicroseconds - this.startTimeMicroseconds;
            removeChildIndexRecord(context);
        }
    }


    public String operationName() {
        return operationName;
    }

    public boolean isFinished() {
        synchronized (this) {
            return finished;
        }
    }

    public static long nowMicros() {
        return System.currentTimeMillis();
    }

    /**
     * If the time is not provided or not positive, use the current time
     *
     * @param timeMicros the time, maybe null
     * @return the time in long
     */
    public static long checkTimeMicros(Long timeMicros) {
        return timeMicros == null || timeMicros <= 0 ? nowMicros() : timeMicros;
    }

    public OTTracer tracer() {
        return tracer;
    }

    /**
     * Shared across all spans and threads; each value is the last child index handed out for that
     * parent key.
     */
    private static Map<String, Integer> childIndexRecords = new ConcurrentHashMap<>();

    /**
     * Increments the parent's counter with a compare-and-replace loop, retrying if another thread
     * changed it in between, so concurrent children get distinct indexes. Example: stored 2
     * becomes 3 and 3 is returned.
     */
    public static int nextChildIndex(OTSpanContext spanContext) {
        if (spanContext == null) {
            return 0;
        }

        String key = spanContext.toTraceId() + spanContext.toSpanId();
        ConcurrentMap<String, Integer> records = (ConcurrentMap<String, Integer>) childIndexRecords;
        while (true) {
            Integer CIR = records.get(key);
            if (CIR == null) {
                return -1;
            }
            Integer nextIndex = CIR + 1;
            if (records.replace(key, CIR, nextIndex)) {
                return nextIndex;
            }
        }
    }

    /**
     * After removal, nextChildIndex returns -1 for this context, so new children start new traces.
     */
    public void removeChildIndexRecord(OTSpanContext spanContext) {
        if (spanContext == null) {
            return;
        }

        String key = spanContext.toTraceId() + spanContext.toSpanId();
        childIndexRecords.remove(key);
    }

    @Override
    public String toString() {
        return context.toString() + " - " + operationName;
    }

    /**
     * Compares the span id with "0" ignoring case; child spans carry longer dotted ids.
     */
    public boolean isRootSpan() {
        return ROOT_SPAN_ID.equalsIgnoreCase(this.context().toSpanId());
    }
}
