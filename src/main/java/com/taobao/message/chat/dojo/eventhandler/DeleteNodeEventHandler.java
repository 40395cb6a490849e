/*
 * Deletes one tree node when an action carrying its nodeId arrives. It reads nodeId from the
 * action's data map and submits task 10002 with BaseTreeData("1", nodeId) through TreeOpFacade,
 * which is bound to the identifier set by identifier(). That method must run before handle. The
 * result is observed on the main looper: success is ignored, and an error shows a short failure
 * toast.
 */
package com.taobao.message.chat.dojo.eventhandler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.kit.util.Env;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;

import java.util.Map;

public class DeleteNodeEventHandler implements EventHandler, UserIdentifier {
    /**
     * Toast text shown on failure; it asks the user to retry.
     */
    private static final String FAIL_MSG = "操作失败，请重试";
    private String mIdentifier;

    /**
     * The subscription returned by subscribe is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handle(Action action, ActionDispatcher dispatcher, CommandHandler handler, ServiceProvider provider) {
        // The action data must be a Map that holds nodeId as a String.
        Map data = (Map) action.getData();
        String nodeId = (String) data.get("nodeId");
        // Without a nodeId no task is submitted and nothing is shown.
        if (nodeId != null) {
            // 10002: delete-node task
            TreeOpFacade.identifier(mIdentifier).customTask(new Task<>(10002, new BaseTreeData("1", nodeId))).observeOn(new QuickHandlerScheduler(new Handler(Looper.getMainLooper()))).subscribe(o -> {
            }, throwable -> {
                // The error callback runs on the main looper because of observeOn, so showing the
                // toast here is allowed.
                Toast.makeText(Env.getApplication(), FAIL_MSG, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void identifier(String identifier) {
        this.mIdentifier = identifier;
    }
}
