package com.taobao.opentracing.api;

/**
 * Represents a unit of work executed on behalf of a {@link Tracer}
 */
public interface Span {
    /**
     * Implemented by OTSpan. setTag replaces any earlier value stored under the same key. log
     * ignores null or empty messages. setBaggageItem ignores an empty key and removes the item
     * when the value is empty. Only the first finish call records a finish time, and later calls
     * do nothing. A span that has no reference starts a new trace, and its span id is "0".
     */
    SpanContext context();

    /**
     * Sets a tag on the {@link Span} that's associated with the specified string key.
     *
     * @param key   The key associated with the tag
     * @param value The value to be set
     * @return        Returns the Span instance being tagged, for chaining
     */
    Span setTag(String key, String value);

    /**
     * Sets a tag on the {@link Span} that's associated with the specified boolean key.
     *
     * @param key   The key associated with the tag
     * @param value The value to be set
     * @return Returns the Span instance being tagged, for chaining
     */
    Span setTag(String key, boolean value);

    /**
     * Sets a tag on the {@link Span} that's associated with the specified Number key.
     *
     * @param key   The key associated with the tag
     * @param value The value to be set
     * @return        Returns the Span instance being tagged, for chaining
     */
    Span setTag(String key, Number value);

    /**
     * Convienence builtin log() method for recording a log statement associated with this Span instance
     * and at the time of invocation.
     *
     * @param event the event to log
     * @return     Returns the Span instance being logged, for chaining
     */
    Span log(String event);

    /**
     * Sets a key:value pair on this Span that also propagates to future children of the associated Span.
     * <p>
     * Use this method judiciously.
     *
     * @param key   the baggage key
     * @param value the baggage value
     * @return     Returns the Span instance being baggaged, for chaining
     */
    Span setBaggageItem(String key, String value);


    /**
     * @param operationName Updates operatorName of the span, for chaining
     * @return the Span instance, for chaining
     */
    Span setOperationName(String operationName);

    /**
     * Record the start time of the span,
     * see {@link System#currentTimeMillis()}
     *
     * @return the start time
     */
    long startTime();

    /**
     * Set the end time of the span, and emit the span,
     * Equivalent to finish(System.currentTimeMillis())
     */
    void finish();

    /**
     * Set the end time of the span, and emit the span
     *
     * @param finishTimeMicroseconds finish time
     */
    void finish(long finishTimeMicroseconds);
}
