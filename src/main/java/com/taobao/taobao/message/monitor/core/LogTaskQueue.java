/*
 * Named queue of log tasks for one log item type: tasks are added singly, log lists go to head or
 * tail, and flush is called on demand.
 */
package com.taobao.taobao.message.monitor.core;

import java.util.List;

import com.taobao.taobao.message.monitor.core.task.LogTask;
import com.taobao.taobao.message.monitor.log.LogItem;

import kotlin.Metadata;

@Metadata
public interface LogTaskQueue<ILOG extends LogItem> {

    String getName ();

    void flush ();

    void addTask (LogTask<ILOG> logTaskObject);


    void addLogsToTail (List<? extends ILOG> logList);

    void addLogsToHead (List<? extends ILOG> logList);

}
