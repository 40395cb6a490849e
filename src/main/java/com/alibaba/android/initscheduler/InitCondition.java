/*
 * Gate checked before a job runs; returning false skips that job.
 */
package com.alibaba.android.initscheduler;

public interface InitCondition {
    boolean check(String options);
}
