package com.taobao.tixel.concurrent;

import io.reactivex.v;

/**
 * A collection of RxJava schedulers.
 */
public class Executors2 {
    /**
     * Both schedulers are built by the same factory call.
     */
    public static final v THREAD_POOL = io.reactivex.f.a_2.d();
    public static final v SERIAL = io.reactivex.f.a_2.d();
}
