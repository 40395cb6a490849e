package com.taobao.tixel.concurrent;

import io.reactivex.Scheduler;

/**
 * A collection of RxJava schedulers.
 */
public class Executors2 {
    /**
     * Both schedulers are built by the same factory call.
     */
    public static final Scheduler THREAD_POOL = io.reactivex.schedulers.Schedulers.newThread();
    public static final Scheduler SERIAL = io.reactivex.schedulers.Schedulers.newThread();
}
