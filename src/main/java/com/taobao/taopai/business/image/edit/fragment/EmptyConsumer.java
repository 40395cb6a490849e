/*
 * Shared RxJava Consumer that ignores every value, for subscriptions whose results need no
 * handling.
 */
package com.taobao.taopai.business.image.edit.fragment;

import io.reactivex.functions.Consumer;

final class EmptyConsumer implements Consumer<Object> {

    static final Consumer<Object> EMPTY_CONSUMER = new EmptyConsumer();

    private EmptyConsumer() {

    }

    @Override
    public void accept(Object t) {

    }
}
