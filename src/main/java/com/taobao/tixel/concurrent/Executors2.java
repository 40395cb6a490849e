package com.taobao.tixel.concurrent;

import io.reactivex.Scheduler;

/**
 * A collection of RxJava schedulers.
 */
public class Executors2 {
    /**
     * Each scheduler is built by a factory call.
     */
    public static final Scheduler THREAD_POOL = io.reactivex.schedulers.Schedulers.newThread();
    public static final Scheduler SERIAL = io.reactivex.schedulers.Schedulers.single();
}
