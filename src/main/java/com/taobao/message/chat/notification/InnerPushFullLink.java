/*
 * Reports notification-shown and notification-clicked events to the registered MonitorProvider as
 * full-link records, but only for sampled pushes. Both step methods build their record with
 * buildBaseFullLinkParam. The two records differ only in the step code: "1" for shown and "2" for
 * clicked.
 */
package com.taobao.message.chat.notification;

import android.os.Bundle;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InnerPushFullLink {

    private static String TAG = "InnerPushFullLink";

    /**
     * A push counts as sampled only when its "isPrint" string is exactly "3". A null bundle throws
     * inside the try block, is logged, and gives false.
     */
    private static boolean isSample(Bundle bundle) {
        try {
            String isPrint = bundle.getString("isPrint");
            if ("3".equals(isPrint)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Each call gives a new random UUID. The step methods below pass an empty trace id instead.
     */
    public static String buildTraceId() {
        return UUID.randomUUID().toString();
    }

    /**
     * userId comes from the account for the current identifier, or is "" when there is none, and a
     * null cid becomes "". Flow, bizId, return code and the first and last builder arguments are
     * fixed. The message id travels nested as tileExt{"infos":{"mid":mid}}.
     */
    private static FullLinkParam buildBaseFullLinkParam(String mid, String cid, String step, String traceid) {
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        String userId = account != null ? String.valueOf(account.getUserId()) : "";

        String conversationId = cid == null ? "" : cid;

        String msgTrack = "im_cc";
        String flow = "5";
        String bizId = "1";//具体业务流程
        String returnCode = "1000";//返回码


        Map<String, Object> tileExt = new HashMap<>();
        Map<String, String> infos = new HashMap<>();
        infos.put("mid", mid);
        tileExt.put("infos", infos);//透传的一些参数
        return new FullLinkParam.Builder(4, conversationId, flow, bizId, step, traceid, returnCode, 0).userId(userId).deviceId(Env.getUtdid()).appKey(Env.getAppKey(msgTrack)).tileExt(tileExt).build();
    }


    /**
     * Nothing is sent when the bundle is not sampled or when no monitor adapter is configured.
     */
    public static void notificationShowStep(String mid, String cid, Bundle data) {
        if (isSample(data)) {
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                monitorProvider.fullLink(buildBaseFullLinkParam(mid, cid, "1", ""));

            }
        }
    }

    /**
     * Same checks as the shown step, but with step code "2".
     */
    public static void notificationClickStep(String mid, String cid, Bundle data) {
        if (isSample(data)) {
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                monitorProvider.fullLink(buildBaseFullLinkParam(mid, cid, "2", ""));
            }
        }
    }


}
