/*
 * Handles ACCS connection broadcasts whose "connect_info" extra is a ConnectInfo. Each one updates
 * a static connected flag and is forwarded to AccsCallbackManager; a successful connect also
 * counts an "accs_connected" event and triggers a message sync. The sync runs only in the main
 * process for an existing account, and a config switch can replace it with a flag for later
 * recovery. Any exception is caught and logged so the receiver never throws.
 */
package com.taobao.message.launcher.init.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.AccsCallBack;
import com.taobao.message.kit.util.AccsCallbackManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.init.sync.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.sync_sdk.MessageSyncFacade;

public class AccsConnectBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AccsConnectBroadcastReceiver";

    /**
     * Starts true before any broadcast, is changed only when the extra is present, and is volatile
     * so readers on other threads see the latest value.
     */
    public static volatile boolean accsConnectInfo = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TaoBaseService.ConnectInfo connectInfo;
            // A wrong extra type throws ClassCastException here, which the catch below logs.
            connectInfo = (TaoBaseService.ConnectInfo)intent.getSerializableExtra("connect_info");
            if (Env.isDebug()) {
                MessageLog.d(TAG, "AccsConnectBroadcastReceiver.onConnected|connectInfo=", connectInfo);
            }
            if (null != connectInfo) {
                accsConnectInfo = connectInfo.connected;
            }
            // A disconnect only updates the flag and notifies callbacks; sync and the monitor
            // count need connected to be true.
            if (connectInfo != null && connectInfo.connected) {
                // 掉线重连成功自动同步
                accsAutoSync();
                ConfigManager.getInstance().getMonitorAdapter().commitCount("DataSDK", "accs_connected", 1.0);
            }
            if (null != connectInfo) {
                AccsCallBack.ConnectInfo callbackInfo = new AccsCallBack.ConnectInfo(connectInfo.host, connectInfo.isInapp
                        , connectInfo.isCenterHost, connectInfo.errorCode, connectInfo.errordetail);
                // connected is not a constructor argument, so it is copied separately.
                callbackInfo.connected = connectInfo.connected;
                AccsCallbackManager.getInstance().onCallBackData(callbackInfo);
            }
        }catch (Exception e){
            MessageLog.e(TAG, e);
        }
    }

    private void accsAutoSync(){
        // Sync is only started from the main process, the one where NewMessageSyncInit registers
        // this receiver.
        if(!Env.isMainProgress()){
            MessageLog.e(TAG, "accsAutoSync->isMainProgress false");
            return;
        }
        MessageLog.i(TAG, "accsAutoSync->isMainProgress true");
        String identifier = TaoIdentifierProvider.getIdentifier();
        if (AccountContainer.getInstance().getAccount(identifier) == null) {
            MessageLog.e(TAG, "accsAutoSync->account null");
            return;
        }
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        if(TextUtils.isEmpty(userId)) {
            return;
        }
        // With the "accs_passive_sync_downgrade" switch on, the sync is skipped and
        // AccsSyncDowngradeRecovery is marked to recover it later.
        if (!ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "accs_passive_sync_downgrade", false)) {
            MessageSyncFacade.getInstance().sync(identifier);
        } else {
            MessageLog.e(TAG, "accs_onBind_sync downgrade");
            AccsSyncDowngradeRecovery.getInstance().setNeedRecovery(true);
        }
    }
}
