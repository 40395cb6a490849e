/*
 * Takes pushed beta experiment JSON, skips it when the same user has already seen the same data
 * signature, and keeps only the groups whose beta device lists match this device or user. onEvent
 * drives the flow. getCurrentDeviceBetaGroups filters the parsed groups through isBetaDevice.
 * ExperimentBuilder converts the survivors, which are merged per experiment id into ExperimentV5
 * objects and then handed to the decision service. The only state kept between calls is the last
 * user-plus-sign signature, which is volatile so a value written on one thread is seen on the
 * next.
 */
package com.alibaba.ut.abtest.event.internal;

import android.text.TextUtils;

import com.alibaba.evo.internal.bucketing.model.ExperimentV5;
import com.alibaba.ut.abtest.event.Event;
import com.alibaba.ut.abtest.event.EventListener;
import com.alibaba.ut.abtest.event.EventTextData;
import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentBuilder;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentBetaDevice;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroup;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroupPO;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentResponseData;
import com.alibaba.ut.abtest.internal.util.Analytics;
import com.alibaba.ut.abtest.internal.util.JsonUtil;
import com.alibaba.ut.abtest.internal.util.LogUtils;
import com.alibaba.ut.abtest.internal.util.StringUtils;
import com.alibaba.ut.abtest.internal.util.SystemInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理Beta实验数据V4，将Beta实验注入到Bucketing内部
 *
 */
public class BetaExperimentDataV4EventListener implements EventListener<EventTextData> {

    private static final String TAG = "BetaExperimentDataV4EventListener";

    /**
     * 本地的Beta实验数据签名
     */
    private volatile String betaExperimentSignature;

    /**
     * Returns without touching the decision service for empty text, unparsable JSON, a missing
     * sign or an already-seen signature.
     */
    @Override
    public void onEvent(Event<EventTextData> event) throws Exception {
        LogUtils.logD(TAG, "onEvent");

        EventTextData eventTextData = event.getEventValue();

        if (eventTextData == null || TextUtils.isEmpty(eventTextData.getText())) {
            LogUtils.logW(TAG, "【Beta实验数据】内容为空，停止处理！");
            return;
        }

        String content = eventTextData.getText();
        String monitorPoint = eventTextData.getMonitorPoint();
        // A sign is required because it is the only thing the duplicate check compares.
        ExperimentResponseData betaExperimentDataV4 = JsonUtil.fromJson(content, ExperimentResponseData.class);

        if (betaExperimentDataV4 == null || TextUtils.isEmpty(betaExperimentDataV4.sign)) {
            LogUtils.logDAndReport(TAG, "【Beta实验数据】数据解析错误。内容：" + content);
            Analytics.commitFail("ServiceAlarm",
                    "exp_beta_json_illegal",
                    "0", "", false);
            return;
        }

        // The signature is prefixed with the user id, so user "u1" with sign "abc" gives "u1abc".
        // After a login change the same payload is processed again, because the matched
        // identifiers include the user.
        String userId = StringUtils.nullToEmpty(ABContext.getInstance().getUserId());
        String dataSign = userId + betaExperimentDataV4.sign;
        if (TextUtils.equals(dataSign, betaExperimentSignature)) {
            LogUtils.logDAndReport(TAG, "【Beta实验数据V4】未发现新数据。本地数据签名：" + betaExperimentDataV4.sign);
            return;
        } else {
            // The signature is recorded before any saving, so this same user-and-sign pair is
            // skipped from now on even if a later step throws.
            betaExperimentSignature = dataSign;
        }

        // 统计Beta实验推送到达
        Analytics.commitCounter("ExperimentDataReachType", "push_" + monitorPoint);

        // 筛选与当前设备相关的Beta实验
        List<ExperimentGroupPO> betaGroups = getCurrentDeviceBetaGroups(betaExperimentDataV4);
        // Both counts are read before saving, so betaGroupSize reflects the state before this
        // update.
        int newBetaGroupSize = betaGroups == null ? 0 : betaGroups.size();
        int betaGroupSize = ABContext.getInstance().getDecisionService().getBetaExperimentSize();

        // This covers both a payload with no groups (null) and groups of which none matched (an
        // empty list). Each case clears the stored beta experiments.
        if (betaGroups == null || betaGroups.isEmpty()) {
            ABContext.getInstance().getDecisionService().saveBetaExperiments(null, null, null);
        } else {
            List<ExperimentGroup> list = ExperimentBuilder.createExperimentGroups(betaGroups);
            if (list != null) {
                Map<String, ExperimentV5> experimentV5Map = new HashMap<>();

                // Groups sharing an experiment id are folded into one ExperimentV5. For example,
                // groups with ids A, A and B give two experiments, with the second A group
                // appended to the first.
                for (ExperimentGroup group : list) {
                    ExperimentV5 e = experimentV5Map.get(group.getExperimentId());

                    if (e == null) {
                        ExperimentV5 v = ExperimentBuilder.experimentGroup2ExperimentV5(group);
                        experimentV5Map.put(group.getExperimentId(), v);
                    } else {
                        ExperimentBuilder.experimentV5AppendExperimentGroup(e, group);
                    }
                }

                // If conversion produced nothing, no save happens and the previously stored beta
                // experiments stay in place.
                if (!experimentV5Map.isEmpty()) {
                    ABContext.getInstance().getDecisionService().saveBetaExperiments(experimentV5Map.values(), null, null);
                }
            }
        }

        // The "unchanged" message is logged only when there are no matching groups now and the
        // stored count was also zero. Any positive count is reported as changed.
        if ((newBetaGroupSize <= 0 && newBetaGroupSize == betaGroupSize)) {
            LogUtils.logDAndReport(TAG, "【Beta实验数据V4】数据未发生变化，" + newBetaGroupSize + "个Beta实验分组，数据签名："
                    + betaExperimentDataV4.sign);
        } else {
            LogUtils.logDAndReport(TAG, "【Beta实验数据V4】数据发生变化，" + newBetaGroupSize + "个Beta实验分组，数据签名："
                    + betaExperimentDataV4.sign);
        }

    }

    /**
     * Returns null when the payload has no groups, otherwise a list (possibly empty) of the groups
     * that target this device. Groups without betaDevices are never included.
     */
    private List<ExperimentGroupPO> getCurrentDeviceBetaGroups(ExperimentResponseData betaExperimentDataV4) {
        List<ExperimentGroupPO> groups = null;

        if (betaExperimentDataV4.groups != null && !betaExperimentDataV4.groups.isEmpty()) {
            groups = new ArrayList<>();
            for (ExperimentGroupPO po : betaExperimentDataV4.groups) {
                if (po.betaDevices != null && isBetaDevice(po.betaDevices)) {
                    groups.add(po);
                }
            }
        }

        return groups;
    }

    /**
     * Checks three identifiers: the device utdid, the user nick and the user id. Only entries of
     * type 1 with non-empty data are considered. The first entry whose data contains any non-empty
     * identifier makes the result true.
     */
    private boolean isBetaDevice(List<ExperimentBetaDevice> betaDevices) {
        String[] identifierArray = new String[3];
        identifierArray[0] = SystemInformation.getInstance().getUtdid();
        identifierArray[1] = ABContext.getInstance().getUserNick();
        identifierArray[2] = ABContext.getInstance().getUserId();

        for (ExperimentBetaDevice bd : betaDevices) {
            if (bd.data != null && !bd.data.isEmpty() &&
                    bd.type == 1) {
                for (String s : identifierArray) {
                    if (!TextUtils.isEmpty(s) && bd.data.contains(s)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
