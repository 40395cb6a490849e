/*
 * Maps each sync payload to its own CommandTask, one per BizModel in input order, and every task
 * carries this factory's user id. An empty list yields an empty task list. No parsing happens
 * here; each task interprets its payload only when it is executed.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd;

import android.support.annotation.NonNull;

import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class CommandTaskFactory implements BaseTaskFactory {

    private String userId;

    public CommandTaskFactory(String userId) {
        this.userId = userId;
    }

    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> list) {
        List<BaseTask> tasks = new ArrayList<>();
        for (BizModel bizModel : list) {
            tasks.add(new CommandTask(userId, bizModel.getBizData()));
        }
        return tasks;
    }
}
