package com.taobao.tixel.api.function;

/**
 * @deprecated use {@link com.taobao.tixel.function.PairConsumer}
 */
@Deprecated
public interface PairConsumer<T, U> extends com.taobao.tixel.function.PairConsumer<T, U> {
}
