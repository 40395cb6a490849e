/*
 * Completion signal that lets EventExecutor stop waiting on a task.
 */
package com.taobao.message.datasdk.calucatorcenter;

public interface ITaskCallBack {
    void onFinish() ;
}
