package com.taobao.taopai.publish;

import io.reactivex.functions.Cancellable;

/**
 * Cancels the publish job when the stream it backs is cancelled.
 */
final class JobCancelHandler
    implements Cancellable
{
    private final PublishJob job;

    private JobCancelHandler(PublishJob job) {
        this.job = job;
    }

    /**
     * Wraps a job so RxJava disposal cancels it.
     */
    static Cancellable create(PublishJob job) {
        return new JobCancelHandler(job);
    }

    @Override
    public void cancel() {
        this.job.cancel();
    }
}
