/*
 * Flips the stick state of one tree node. It reads nodeId and currentStick from the action's data
 * map and submits task 10004 with StickData("1", nodeId, newState) through TreeOpFacade, which is
 * bound to the identifier set by identifier(). The result is observed on the main looper: success
 * is ignored, and an error shows a short failure toast.
 */
package com.taobao.message.chat.dojo.eventhandler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.Task;

import java.util.Map;

public class RevertStickNodeEventHandler implements EventHandler, UserIdentifier {

    /**
     * Toast text shown on failure; it asks the user to retry.
     */
    private static final String FAIL_MSG = "操作失败，请重试";
    private String mIdentifier;

    @SuppressLint("CheckResult")
    @Override
    public void handle(Action action, ActionDispatcher dispatcher, CommandHandler handler, ServiceProvider provider) {
        Map data = (Map) action.getData();
        // Unlike the delete handler, a null nodeId is passed on to StickData unchecked.
        String nodeId = (String) data.get("nodeId");
        int currentStick = ValueUtil.getInteger(data,"currentStick");
        // The new state is the opposite of the current one: currentStick 0 gives true (stick), and
        // 1 gives false (unstick); any value at or below 0 counts as not stuck.
        boolean result = currentStick <= 0;
        // 10004: update-node-stick task
        TreeOpFacade.identifier(mIdentifier).customTask(new Task<>(10004, new StickData("1", nodeId, result))).observeOn(new QuickHandlerScheduler(new Handler(Looper.getMainLooper()))).subscribe(o -> {
        }, throwable -> {
            // Runs on the main looper through observeOn, so showing the toast here is allowed.
            Toast.makeText(Env.getApplication(), FAIL_MSG, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void identifier(String identifier) {
        this.mIdentifier = identifier;
    }
}
