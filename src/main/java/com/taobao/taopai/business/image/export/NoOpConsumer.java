/*
 * Discards every value it is given; the private constructor leaves INSTANCE as the only instance.
 */
package com.taobao.taopai.business.image.export;

import io.reactivex.functions.Consumer;

final class NoOpConsumer implements Consumer {

    static final Consumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() { }

    @Override
    public void accept(Object t) {
        // ignored
    }
}
