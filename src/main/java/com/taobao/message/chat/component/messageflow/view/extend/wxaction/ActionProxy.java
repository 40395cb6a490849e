/*
 * Runs an action described by an ActionParam through a PipelineActionExecutor built on an
 * ActionBridge. callAction first asks InitUIService, if registered, to initialize, then runs
 * doAction on a new CMThread for async params or on the calling thread otherwise.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

public class ActionProxy {

    private static final String TAG = "ActionProxy";

    /**
     * One ActionRuleManager is shared by every proxy, so objects bound there are reachable from
     * any of them.
     */
    private static ActionRuleManager ruleManager = ActionRuleManager.getInstance();

    private PipelineActionExecutor pipelineExecutor = new PipelineActionExecutor(new ActionBridge(ruleManager));

    private ActionProxy(){

    }

    public void setContext(Context context){
        pipelineExecutor.getActionBridge().setContext(context);
    }

    /**
     * Each call builds a new proxy with its own executor and bridge, so a Context set on one proxy
     * does not carry over to another.
     */
    public static synchronized ActionProxy getInstance() {
        return new ActionProxy();
    }

    public void callAction(ActionParam param){
        callAction(param, null);
    }

    /**
     * 调用Action Business， 支持异步和同步
     */
    public void callAction(final ActionParam param, final IWXActionService.IActionCallback callback){
        InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
        if(initUIService != null){
            initUIService.initWangx();
        }
        // For async params this returns before the action runs, so the callback cannot have been
        // called yet on return.
        if(param.isAsync()){
            new CMThread(new Runnable() {
                @Override
                public void run() {
                    doAction(param, callback);
                }
            }, "wangx_async", "wangx_async").start();
            return;
        }
        doAction(param, callback);
    }

    /**
     * An empty uri is logged and dropped, and the callback is never called.
     */
    private void doAction(ActionParam param, IWXActionService.IActionCallback callback){
        Context context = param.getContext();
        if(context != null){
            pipelineExecutor.setContext(context);
        }
        String uri = param.getUri();
        if(TextUtils.isEmpty(uri)){
            MessageLog.e(TAG, "doAction with an empty uri!");
            return;
        }

        // With no callback, the param is told not to return an intent.
        if(callback == null){
            param.setReturnIntent(false);
        }

        pipelineExecutor.pipelineCallAction(uri, callback, param);
    }

}
