package com.alibaba.android.initscheduler;

/**
 * One of the app's init jobs; a scheduler runs it as an action.
 */
public interface IInitJob extends InitAction {
    @Override
    void execute(String options);
}
