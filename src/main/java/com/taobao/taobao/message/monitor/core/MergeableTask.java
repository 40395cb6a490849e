/*
 * Task that can be tested against, and merged with, the task after it.
 */
package com.taobao.taobao.message.monitor.core;

import kotlin.Metadata;

@Metadata
public interface MergeableTask {

    boolean isMerge (MergeableTask nextTask);

    boolean mergeTask (MergeableTask nextTask);

}
