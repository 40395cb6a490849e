/*
 * Turns a "ReportClientRisk" action into a risk report. The rule id and context passed to accept,
 * plus an id, event and risk level taken from exactly three operands, are combined with app, SDK
 * and OS details and a timestamp into a map. That map is sent as a RiskUploadRequest through the
 * MTop HTTP manager. Errors before the request are swallowed, and a failed upload is only logged.
 */
package com.alibaba.security.lrc.manager.wukong.action;

import android.content.Context;
import android.os.Build;

import com.alibaba.security.client.smart.core.sg.SecurityGuardManager;
import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.common.http.MTopHttpManager;
import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 动作执行, 客户端风险上报
 */
public class ReportClientRiskActionPerform extends BaseActionPerform implements OnHttpCallBack {

    public static final String TAG = "ReportClientRiskActionPerform";

    public IHttpRequest mHttpRequest;

    public ReportClientRiskActionPerform(Context context) {
        super(context);
        mHttpRequest = new MTopHttpManager(context);
    }

    @Override
    public String actionPerformCode() {
        return "ReportClientRisk";
    }

    @Override
    public void accept(String ruleId, String context, ArrayList<Operand> operands) {
        super.accept(ruleId, context, operands);
        // Exactly three operands are required, so lists of two or four are skipped; the order is
        // id, event, level.
        if (operands == null || operands.isEmpty() || (operands.size() != 3)) {
            return;
        }
        try {
            // A non-numeric id throws NumberFormatException here, and the catch drops the report
            // without logging.
            long liveId = Long.valueOf(operands.get(0).getValue());
            String event = operands.get(1).getValue();
            String level = operands.get(2).getValue();
            uploadData(ruleId, context, event, level, liveId);
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * 上报数据
     * @param ruleId    命中规则id
     * @param context   上下文数据
     * @param event     事件描述
     * @param level     风险等级
     * @param liveId    业务ID
     */
    private void uploadData(String ruleId, String context, String event, String level, long liveId) {

        // The map keys become the report fields. ruleId and context are the accept arguments
        // passed through unchanged, and ts is the local time in milliseconds when the report is
        // built.
        Map<String, Object> riskMap = new HashMap<>();
        riskMap.put("liveNumId", liveId);
        riskMap.put("appName", SystemUtils.getApplicationName(mContext));
        riskMap.put("appVersion", SystemUtils.getAppVersion(mContext));
        String appkey = SecurityGuardManager.getInstance().getAppKeyFromSecurityGuard(mContext);
        riskMap.put("appKey", appkey);
        riskMap.put("sdkVersion", "2.10.3");
        riskMap.put("osName", "Android");
        riskMap.put("osVersion", Build.VERSION.RELEASE);
        riskMap.put("ts", System.currentTimeMillis());
        riskMap.put("event", event);
        riskMap.put("riskLevel", level);
        riskMap.put("ruleId", ruleId);
        riskMap.put("context", context);

        RiskUploadRequest riskRequest = new RiskUploadRequest(riskMap);
        mHttpRequest.request(riskRequest, this);
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onFail(int code, String message) {
        // Only failures are surfaced, as an error log with the code and message; nothing is
        // retried.
        Logging.e(TAG, TAG + " upload data: " + code + " msg: " + message);
    }
}
