/*
 * A task EventExecutor runs, which reports completion through the given callback.
 */
package com.taobao.message.datasdk.calucatorcenter;

public interface IEventTask {
    void run(ITaskCallBack callBack) ;
    String name();

}
