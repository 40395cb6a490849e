/*
 * Throttled recovery strategy that, when its switch is on, asks the message manager for the
 * identifier and this instance's identifier type to re-list conversations through the
 * sync-downgrade path. DisasterRecovery builds one instance per identifier type, and each keeps
 * its own throttle timestamp.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;

public class SyncRecovery extends ITimeIntervalRecovery {

    private String identifierType;

    public SyncRecovery(String identifierType){
        this.identifierType = identifierType;
    }

    @Override
    protected boolean isForceRequest() {

        /**
         * 默认不开启这个恢复策略
         */
        boolean needForce = false;
        try {
            // Every instance reads the same switch key, so all identifier types turn on or off
            // together; a config error keeps it off.
            needForce = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "sync_recovery_session_force_request", false);
        }catch (Exception e){

        }

        return needForce;
    }

    @Override
    protected void realRecovery(final String identifier) {
        MessageLog.e(TAG, "Begin syncRecovery");
        /**
         * 强制拉取最近会话
         */
        ConversationService conversationService =  MessageMgr.getInstance(identifier, identifierType).getConversationService();

        // Without a conversation service for this account and type there is nothing to refresh, so
        // the step ends quietly.
        if(null == conversationService){
            return;
        }

        // The callback ignores every outcome, so the refresh result is neither logged nor retried.
        conversationService.listConversationWhenSyncDowngrade(null, new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean isNext) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String key, String code, Object data) {

                    }
                });
    }
}
