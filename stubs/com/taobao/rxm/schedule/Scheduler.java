// Stand-in for the image library's com.taobao.rxm.schedule.Scheduler: runs ScheduledActions.
package com.taobao.rxm.schedule;

public interface Scheduler {
    void schedule(ScheduledAction action);

    String getStatus();

    int getQueueSize();

    boolean isScheduleMainThread();
}
