package com.taobao.opentracing.api;

/**
 * Makes Span instances and(when necessary) transmits them to the tracing system's backend.
 */
public interface Tracer {
    /**
    *
    * Optionally register a Logger object to the Tracer.
    */
    void registerLogger(Logger logger);


    /**
     * Collects the parent references and the start time for a span. The only reference types kept
     * are child_of and follows_from. A start timestamp is stored exactly as given.
     */
    interface SpanBuilder {
        /**
         * @param spanContext set the parent Span to the provided SpanContext
         * @return the SpanBuilder for chaining
         */
        SpanBuilder asChildOf(SpanContext spanContext);

        /**
         * @param parent set the parent Span, equivalent to {@link #asChildOf(SpanContext)}
         * @return the SpanBuilder for chaining
         */
        SpanBuilder asChildOf(Span parent);

        /**
         * Gives user precise control over the timestamp for the starting a Span.
         *
         * @param microseconds start timestamp
         * @return Returns the SpanBuilder instance, for chaining
         * @see Span#finish(long)
         */
        SpanBuilder withStartTimestamp(long microseconds);
    }
}
