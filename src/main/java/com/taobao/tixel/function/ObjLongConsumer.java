package com.taobao.tixel.function;

/**
 * Functional interface designate a function that takes one argument of the
 * object to work on, and an argument of long value.
 *
 * @param <T> the type of object
 */
public interface ObjLongConsumer<T> {
    /**
     * The long argument avoids boxing the value.
     */
    void accept(T t, long value);
}
