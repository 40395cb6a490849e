/*
 * Carries one dispatched event: a type, a value of the listener's chosen payload type, and an
 * optional context object. Nothing can change them after construction.
 */
package com.alibaba.ut.abtest.event;

public class Event<T> {

    private EventType eventType;
    private T eventValue;
    private Object eventContext;

    /**
     * Leaves type, value and context all null.
     */
    public Event() {
    }

    public Event(EventType eventType, T eventValue) {
        this.eventType = eventType;
        this.eventValue = eventValue;
    }

    public Event(EventType eventType, T eventValue, Object eventContext) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.eventContext = eventContext;
    }

    public EventType getEventType() {
        return eventType;
    }

    public T getEventValue() {
        return eventValue;
    }

    public Object getEventContext() {
        return eventContext;
    }

}
