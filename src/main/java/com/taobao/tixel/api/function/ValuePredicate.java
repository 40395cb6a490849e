package com.taobao.tixel.api.function;

/**
 * Interface offer interface to test if one value is valid on other things
 * @param <E> value to be tested
 */
public interface ValuePredicate<E> {
    /**
     * @param e value to be tested
     * @return true if value is valid on other things
     */
    boolean test(E e);
}
