/*
 * Holds one unit of work: its action, optional condition, blocking flag and start delay, as read
 * by JobList.
 */
package com.alibaba.android.initscheduler;

public class Job {
        protected String name;
        protected InitAction action;
        protected InitCondition condition;
        protected boolean blocking;
        protected long delayMillis;

        public String getName() {
            return name;
        }

        public boolean isBlocking() {
            return this.blocking;
        }

        public long getDelay() {
            return this.delayMillis;
        }

        /**
         * A null condition means the job always runs; the argument is passed to the condition
         * unchanged.
         */
        public boolean checkCondition(String tag) {
            if (this.condition != null) {
                return this.condition.check(tag);
            }
            return true;
        }

        public Job(String name, InitAction action, InitCondition condition, boolean blocking, long delay) {
            this.name = name;
            this.action = action;
            this.condition = condition;
            this.blocking = blocking;
            this.delayMillis = delay;
        }

        /**
         * The parameter is the flow's action string, forwarded to the stored action.
         */
        public void execute(String action){
            this.action.execute(action);
        }

    }
