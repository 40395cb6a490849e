// Stand-in for the image library's com.taobao.rxm.schedule.ScheduledAction: a unit of work that a Scheduler runs, the
// higher priority first.
package com.taobao.rxm.schedule;

public abstract class ScheduledAction implements Runnable, Comparable<ScheduledAction> {
    private final int priority;

    protected ScheduledAction(int priority) {
        this.priority = priority;
    }

    /** Readies a run action for reuse; this one keeps no state of a run. */
    public void reset() {
    }

    @Override
    public int compareTo(ScheduledAction other) {
        return Integer.compare(other.priority, priority);
    }
}
