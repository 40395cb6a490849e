/*
 * Tracer that maps propagation formats to codecs and hands out a logger and span builders. The
 * constructor registers text-map, HTTP-header and binary codecs. inject and extract look up the
 * codec for a format and throw UnsupportedFormatException if none is registered. OTSpanBuilder is
 * an inner class, so each builder belongs to a tracer instance; it collects references, tags and a
 * start time and exposes them through getters.
 */
package com.taobao.opentracing.impl;

import com.taobao.opentracing.api.Logger;
import com.taobao.opentracing.api.ScopeManager;
import com.taobao.opentracing.api.Span;
import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.Tracer;
import com.taobao.opentracing.api.propagation.Format;
import com.taobao.opentracing.impl.exception.UnsupportedFormatException;
import com.taobao.opentracing.impl.propagation.BinaryCodec;
import com.taobao.opentracing.impl.propagation.Codec;
import com.taobao.opentracing.impl.propagation.TextMapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OTTracer implements Tracer {
    private Map<Format<?>, Codec<?>> formatCodecs = new HashMap<>();
    private ScopeManager scopeManager;

    private Logger logger;

    public OTTracer(ScopeManager scopeManager) {
        // TEXT_MAP and HTTP_HEADERS share TextMapCodec, differing only in the boolean flag passed
        // to it.
        formatCodecs.put(Format.Builtin.TEXT_MAP, new TextMapCodec(false));
        formatCodecs.put(Format.Builtin.HTTP_HEADERS, new TextMapCodec(true));
        formatCodecs.put(Format.Builtin.BINARY, new BinaryCodec());
        this.scopeManager = scopeManager;
    }

    public OTTracer() {
        this(new OTScopeManager());
    }

    public <T> void inject(SpanContext spanContext, Format<T> format, T carrier) {
        Codec<T> codec = (Codec<T>) formatCodecs.get(format);
        if (codec == null) {
            throw new UnsupportedFormatException(format);
        }

        // The context is cast to OTSpanContext, so other SpanContext implementations fail here
        // with ClassCastException.
        codec.inject((OTSpanContext) spanContext, carrier);
    }

    public <C> SpanContext extract(Format<C> format, C carrier) {
        Codec<C> codec = (Codec<C>) formatCodecs.get(format);
        if (codec == null) {
            throw new UnsupportedFormatException(format);
        }

        return codec.extract(carrier);
    }

    @Override
    public void registerLogger(Logger logger) {
        // Null is ignored, keeping whichever logger was set before.
        if (logger == null) {
            return;
        }
        this.logger = logger;
    }

    /**
     * Creates an OTLogger on first use when none was registered, then returns that same instance.
     */
    public Logger logger() {
        if (this.logger == null) {
            logger = new OTLogger();
        }
        return logger;
    }

    public class OTSpanBuilder implements SpanBuilder {
        private String operationName;
        /**
         * Starts as the shared empty list; addReference swaps in a singleton list for the first
         * reference and an ArrayList copy when the second arrives, since neither earlier list
         * accepts additions.
         */
        private List<Reference> references = Collections.emptyList();
        private final Map<String, Object> tags = new HashMap<>();
        private long startTimeMicroseconds;

        private boolean ignoreActiveSpan = false;

        protected OTSpanBuilder(String operationName) {
            this.operationName = operationName;
        }

        @Override
        public SpanBuilder asChildOf(SpanContext parent) {
            return addReference("child_of", parent);
        }

        @Override
        public SpanBuilder asChildOf(Span parent) {
            // A null parent adds a child_of reference with a null context; nextChildIndex then
            // returns 0 for it, so the span starts a new trace.
            return addReference("child_of", parent != null ? parent.context() : null);
        }

        public SpanBuilder addReference(String referenceType, SpanContext referencedContext) {
            if (references == null) {
                return this;
            }

            OTSpanContext ctx = (OTSpanContext) referencedContext;
            // Reference types other than child_of and follows_from are dropped without error.
            if (!"child_of".equals(referenceType) && !"follows_from".equals(referenceType)) {
                return this;
            }

            if (references.isEmpty()) {
                references = Collections.singletonList(new Reference(ctx, referenceType));
            } else {
                // Example: the second call copies the singleton into an ArrayList and appends,
                // giving two; a third call appends to that same list without another copy.
                if (references.size() == 1) {
                    references = new ArrayList<>(references);
                }
                references.add(new Reference(ctx, referenceType));
            }
            return this;
        }


        @Override
        public SpanBuilder withStartTimestamp(long microseconds) {
            startTimeMicroseconds = microseconds;
            return this;
        }


        public List<Reference> getReferences() {
            return references;
        }

        public Map<String, Object> getTags() {
            return tags;
        }

        public long getStartTimeMicroseconds() {
            return startTimeMicroseconds;
        }
    }
}
