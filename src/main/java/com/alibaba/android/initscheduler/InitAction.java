/*
 * Callback run by the scheduler, receiving the action string that triggered the flow.
 */
package com.alibaba.android.initscheduler;

public interface InitAction {
    void execute(String options);
}
