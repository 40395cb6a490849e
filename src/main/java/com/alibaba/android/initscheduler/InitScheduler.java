/*
 * Runs a flow of indexed job lists once per action string. addJob groups jobs into JobList
 * instances by index; execute checks and updates a per-action status, then runFlow submits one
 * pool task that runs the lists in ascending index order and waits a bounded time for it.
 * Subclasses can override canRun to refuse a flow.
 */
package com.alibaba.android.initscheduler;

import android.text.TextUtils;

import com.alibaba.android.proxy.Alibaba;
import com.alibaba.android.proxy.BasePreStat;
import com.alibaba.android.proxy.CameraManualFocusCompat;
import com.alibaba.android.proxy.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class InitScheduler implements InitAction {
    protected Map<String, InitStatus> statuses;
    /**
     * TreeMap keeps the indices sorted, so lists added with indices 2, 0, 5 run as 0, 2, 5.
     */
    protected Map<Integer, JobList> jobLists;

    /**
     * Upper bound on how long execute waits for the whole flow; the flow is not stopped when it
     * elapses.
     */
    protected int timeoutMillis = 2000;
    protected String logTag;
    protected BasePreStat logger;

    protected String flowName = "Main Flow";

    public InitScheduler() {
        initialize();
    }

    public InitScheduler(String flowName) {
        this.flowName = flowName;
        initialize();
    }

    protected void initialize() {
        statuses = new HashMap<>();
        jobLists = new TreeMap<>();

        // Initialize log module
        logTag = ContextUtils.getLogTag(Alibaba.getProxy("proxy_init_scheduler").getApplicationContext());
        logger = (BasePreStat) Alibaba.getProxy("proxy_init_scheduler").getService("common_logger");
    }

    public InitStatus getStatus(String action) {
        if (!TextUtils.isEmpty(action)) {
            InitStatus status = statuses.get(action);
            if (status != null) {
                return status;
            }
        }
        // Unknown, empty or null actions all read as UNSTART, the only status execute accepts.
        return InitStatus.UNSTART;
    }

    /**
     * Jobs with the same index share one JobList and keep their insertion order; a null action is
     * dropped without effect.
     */
    public void addJob(int index, String jobName, InitAction action, InitCondition condition, boolean blocking, long delay) {
        if (action == null) {
            return;
        }
        if (TextUtils.isEmpty(jobName)) {
            jobName = "Job" + action.toString();
        }

        JobList jobList = jobLists.get(index);
        if (jobList == null) {
            jobList = new JobList(index, logTag);
            jobLists.put(index, jobList);
        }
        jobList.addJob(new Job(jobName, action, condition, blocking, delay));
    }

    /**
     * Synchronized so two threads cannot both see UNSTART for one action and run it twice; a later
     * call returns without effect.
     */
    @Override
    public synchronized void execute(String action) {
        InitStatus status = getStatus(action);
        if (status != InitStatus.UNSTART) {
            String msg = "Cannot execute init process for action: " + action + ", current status: " + status.toString();
            return;
        }

        if (!canRun(action)) {
            // Storing NONE means a refused action is not retried on later calls.
            statuses.put(action, InitStatus.NONE);
            return;
        }

        statuses.put(action, InitStatus.INITING);
        runFlow(action);
        // runFlow can return at timeout while jobs still run, so INITED does not mean every job
        // finished.
        statuses.put(action, InitStatus.INITED);
    }

    protected void runFlow(final String action) {
        String startLog = logTag + "---Start init flow: " + flowName;
        final long startTime = System.currentTimeMillis();
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Integer key : jobLists.keySet()) {
                    JobList jobList = jobLists.get(key);
                    if (jobList != null) {
                        jobList.execute(action);
                    }
                }
                return true;
            }
        };

        Future<Boolean> future = ((CameraManualFocusCompat) Alibaba.getProxy("proxy_init_scheduler").getService("common_thread_pool")).submit(task, 0);
        try {
            // A timeout, interruption or exception from a job list all end the wait and are
            // otherwise ignored.
            future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String msg = "Warning: Timeout when executing flow: " + flowName + "!!!!!";
        }

        String finishLog = logTag + "---Finish init flow: " + flowName + ", time cost(ms): " + (System.currentTimeMillis() - startTime);
    }

    protected boolean canRun(String options) {
        return true;
    }

}
