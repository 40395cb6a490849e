/*
 * Supplies the sync SDK with host data: the device id, the "im_cc" app key, a trace id built from
 * the current account's user id, and a full-link reporter. The reporter turns each
 * FullLinkRelationPoint into a FullLinkParam and hands it to the monitor adapter from
 * ConfigManager. Account lookups happen on each call, so values follow whichever account is
 * registered for the identifier at that moment.
 */
package com.taobao.message.launcher.init.sync;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.ISyncHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;
import com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink;
import com.taobao.taobao.message.monitor.trace.TraceIdHolder;

public class SyncHostApplicationImp implements ISyncHostApplication {

    public static final String TAG = "SyncHostApplicationImp";

    @Override
    public String getDeviceId() {
        return Env.getUtDeviceId();
    }

    @Override
    public String getAppkey() {
        return Env.getAppKey("im_cc");
    }

    @Override
    public String getFullLinkTraceId(String identifier) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        // With no account, the trace id is built from an empty user id instead of failing.
        if (account == null) {
            return new TraceIdHolder("").getPrefixedTraceId();
        } else {
            TraceIdHolder traceIdHolder = new TraceIdHolder(account.getUserId() + "");
            return traceIdHolder.getPrefixedTraceId();
        }
    }

    @Override
    public ISyncFullLink getSyncFullLink(final String identifier) {

        // Each call returns a new reporter bound to the identifier; the account is looked up again
        // on every commit.
        return new ISyncFullLink() {
            @Override
            public void commitFullLinkCommonData(FullLinkRelationPoint data) {
                // A null point is logged and dropped, not reported.
                if (data == null) {
                    MessageLog.e(TAG, "syncFullLink data is null");
                    return;
                }
                IAccount account = AccountContainer.getInstance().getAccount(identifier);
                String userId = "";
                if (account != null) {
                    userId = String.valueOf(account.getUserId());
                }
                // The point's own user id wins; otherwise the account's id is used, or "" without
                // an account. Local monitoring is always requested.
                FullLinkParam param = new FullLinkParam.Builder(data.getTypeId()
                                , data.getTcid()
                                , data.getTctp()
                                , data.getStctp()
                                , data.getStepId()
                                , data.getParent()
                                , data.getCode()
                                , data.getDirection())
                        .userId(data.getUsrId() != null ? data.getUsrId() : userId)
                        .serverId(data.getSrvid())
                        .deviceId(data.getDeviceId())
                        .appKey(data.getAppKey())
                        .needLocalMonitor(true)
                        .appVersion(data.getAppVersion())
                        .sdkVersion(data.getSdkVersion())
                        .ext(data.getExt()).build();
                ConfigManager.getInstance().getMonitorAdapter().fullLink(param);
            }
        };
    }

}
