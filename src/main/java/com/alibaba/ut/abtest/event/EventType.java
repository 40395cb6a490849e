package com.alibaba.ut.abtest.event;

/**
 * Kind of an {@link Event}, as handed to the event listeners.
 */
public enum EventType {
}
