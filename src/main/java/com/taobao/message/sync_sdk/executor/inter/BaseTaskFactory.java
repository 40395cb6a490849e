/*
 * Contract for turning a non-null batch of BizModel items into the list of BaseTask objects that
 * will process them.
 */
package com.taobao.message.sync_sdk.executor.inter;

import android.support.annotation.NonNull;

import com.taobao.message.sync_sdk.executor.BizModel;

import java.util.List;

/**
 * @Title: BaseTaskFactory.java
 * @Description: TaskFactory
 */
public interface BaseTaskFactory {
    List<BaseTask> createTasks(@NonNull List<BizModel> bizModels);
}
