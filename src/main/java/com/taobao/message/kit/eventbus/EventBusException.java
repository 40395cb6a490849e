package com.taobao.message.kit.eventbus;

/**
 * Thrown by {@link EventBus#register} for an object without subscriber methods, and for a
 * subscriber method that fails.
 */
public class EventBusException extends RuntimeException {

    public EventBusException(String message) {
        super(message);
    }

    public EventBusException(String message, Throwable cause) {
        super(message, cause);
    }
}
