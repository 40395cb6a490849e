/*
 * Runs the jobs of one index on the shared thread pool. Jobs whose condition passes are split:
 * non-blocking ones are submitted at once and never awaited, while blocking ones are submitted
 * afterwards and count down a latch that execute waits on for a bounded time. JobRunner wraps each
 * job with its delay and optional latch.
 */
package com.alibaba.android.initscheduler;

import com.alibaba.android.proxy.Alibaba;
import com.alibaba.android.proxy.BasePreStat;
import com.alibaba.android.proxy.CameraManualFocusCompat;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JobList {

    protected String tag;
    protected int id;
    protected Vector<Job> jobs;
    protected BasePreStat logger;
    /**
     * All blocking jobs share one wait of this length, which also covers any delays they sleep
     * first.
     */
    protected long latchTimeoutMillis = 1000;

    private class JobRunner implements Runnable {

        private Job job;
        private CountDownLatch latch;
        private String action;

        public JobRunner(Job job, String action) {
            this.job = job;
            this.action = action;
        }

        public JobRunner(Job job, CountDownLatch countDownLatch, String action) {
            this.job = job;
            this.latch = countDownLatch;
            this.action = action;
        }

        @Override
        public void run() {
            if (job.getDelay() > 0) {
                String sleepLog = tag + "---Job list " + id + ", job :" + job.getName() + " sleep " + job.getDelay() + "ms before executing.";
                // An interrupt cuts the delay short and the job then runs at once.
                try {
                    // The delay runs on the pool thread, so a blocking job with a 1500 ms delay
                    // outlasts the 1000 ms wait and the next list starts before this job runs.
                    Thread.sleep(job.getDelay());
                } catch (InterruptedException e) {

                }
            }

            long start = System.currentTimeMillis();

            String startLog = tag + "---" + "Job list " + id + ", start " + (latch != null ? "blocking" : "") + " job :" + job.getName();

            job.execute(action);

            // Counted down only when the job returns normally; if it throws, the wait ends by
            // timeout instead.
            if (latch != null) {
                latch.countDown();
            }

            String finishLog = tag + "---" + "Job list " + id + ", finish " + (latch != null ? "blocking" : "") + " job :" + job.getName();
            finishLog += ", time cost(ms): " + (System.currentTimeMillis() - start);
		}
    }

    public JobList(int id, String logTag) {
        jobs = new Vector<>();
        tag = logTag;
        this.id = id;
        logger = (BasePreStat) Alibaba.getProxy("proxy_init_scheduler").getService("common_logger");
    }

    public void addJob(Job job) {
        jobs.add(job);
    }

    public void execute(String action) {
        String startLog = tag + "---Start job list: " + id;
        long startTime = System.currentTimeMillis();

        Vector<Job> blockingJobs = new Vector<>();
        CameraManualFocusCompat threadPool = (CameraManualFocusCompat)
                Alibaba.getProxy("proxy_init_scheduler").getService("common_thread_pool");

        for (Job job : jobs) {
            // The condition receives the log tag, not the action string.
            if (job.checkCondition(tag)) {
                if (job.isBlocking()) {
                    blockingJobs.add(job);
                } else {
                    threadPool.submit(new JobRunner(job, action), 0);
                }
            }
        }

        // With no blocking jobs execute returns without waiting.
        if (blockingJobs.size() > 0) {
            // Sized to the blocking count, so three blocking jobs need three countdowns before
            // await can return early.
            CountDownLatch latch = new CountDownLatch(blockingJobs.size());
            for(Job job : blockingJobs){
                threadPool.submit(new JobRunner(job, latch, action), 0);
            }

            try {
                // The result of await is not checked, so a timeout and completion look the same to
                // the caller.
                latch.await(latchTimeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                String msg = "Warning: Timeout when executing job list: " + id + "!!!!!";
            }
        }

        String finishLog = tag + "---Finish job list: " + id + ", time cost(ms): " + (System.currentTimeMillis() - startTime);
    }
}
