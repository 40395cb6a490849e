/*
 * Handles pushed beta experiment payloads. The JSON content is parsed into ExperimentResponseData,
 * and the payload is dropped if it is empty, cannot be parsed, has no sign, or repeats the last
 * accepted signature. Otherwise it keeps only the groups whose beta device lists name this device,
 * user nick or user id. Those groups are rebuilt into ExperimentV5 objects, one per experiment id,
 * and passed to the experiment manager, which is told to save null when nothing matched. lastSign
 * is the only state kept between events.
 */
package com.alibaba.ut.abtest.event.internal;

import android.text.TextUtils;

import com.alibaba.evo.internal.bucketing.model.ExperimentV5;
import com.alibaba.ut.abtest.event.EventHolder;
import com.alibaba.ut.abtest.event.EventListener2;
import com.alibaba.ut.abtest.event.EventPayload;
import com.alibaba.ut.abtest.internal.ABTestContext;
import com.alibaba.ut.abtest.internal.bucketing.BucketingUtils;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentBetaDevice;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroup;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroupPO;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentResponseData;
import com.alibaba.ut.abtest.internal.util.Logger;
import com.alibaba.ut.abtest.internal.util.HashUtils;
import com.alibaba.ut.abtest.internal.util.DeviceManager;
import com.alibaba.ut.abtest.internal.util.JsonUtils2;
import com.alibaba.ut.abtest.internal.util.TrackUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BetaExperimentDataEventListener implements EventListener2<EventPayload> {

    /**
     * Key of the last accepted payload: the hashed user id followed by the payload sign. It is
     * volatile so a later event on another thread sees the latest write.
     */
    private volatile String lastSign;

    @Override
    public void onEvent(EventHolder<EventPayload> holder) throws Exception {
        Logger.logD("BetaExperimentDataV4EventListener", "onEvent");

        EventPayload payload = holder.getPayload();
        if (payload==null || TextUtils.isEmpty(payload.getContent())) {
           Logger.logW("BetaExperimentDataV4EventListener",
                    "【Beta实验数据】内容为空，停止处理！");
            return;
        }

        ExperimentResponseData betaExperimentData = JsonUtils2.fromJson(payload.getContent(),
                ExperimentResponseData.class);
        if (betaExperimentData == null || TextUtils.isEmpty(betaExperimentData.sign)) {
            Logger.logI("BetaExperimentDataV4EventListener",
                    "【Beta实验数据】数据解析错误。内容：" 
                            + payload.getContent());
            TrackUtils2.trackAlarm("ServiceAlarm",
                    "exp_beta_json_illegal", "0", "",
                    false);
            return;
        }

        // The key depends on the user, so the same payload is processed again after a user switch.
        // For example, hash "h1" plus sign "abc" gives "h1abc", while another user's hash gives a
        // different key.
        String sign = HashUtils.hash(ABTestContext.getInstance().getUserId())
                + betaExperimentData.sign;
        if (TextUtils.equals(sign, lastSign)) {
            Logger.logI("BetaExperimentDataV4EventListener",
                    "【Beta实验数据V4】未发现新数据。本地数据签名："+betaExperimentData.sign);
            return;
        }
        // The key is stored before the groups are parsed and saved, so if those later steps throw,
        // the same payload is still skipped next time.
        lastSign = sign;
        TrackUtils2.trackProperty("ExperimentDataReachType",
            "push_" + payload.getChannel());

        // 解析Beta分组
        List<ExperimentGroupPO> betaExperimentGroups = parseBetaGroups(betaExperimentData);
        // A null result, meaning the payload had no groups, is counted as zero.
        int currentBetaGroupSize = betaExperimentGroups == null ? 0 : betaExperimentGroups.size();
        // The previous count is read before anything is saved, so the comparison below uses the
        // old data.
        int lastBetaGroupSize = ABTestContext.getInstance().getExperimentManager().getBetaExperimentGroupCount();

        // 解析实验和分组
        List<ExperimentGroup> experimentGroups = null;
        // An empty list, where groups existed but none matched this device, also takes the else
        // branch and saves null.
        if (betaExperimentGroups != null && !betaExperimentGroups.isEmpty()) {
            experimentGroups = BucketingUtils.toExperimentGroups(betaExperimentGroups);
            if (experimentGroups != null) {
                Map<Long, ExperimentV5> experiments = new HashMap<Long, ExperimentV5>();
                // Groups are merged by experiment id: the first group creates the experiment and
                // later ones are added to it. For example, groups for ids 7, 7 and 9 give two
                // experiments, with 7 holding two groups.
                for (ExperimentGroup experimentGroup : experimentGroups) {
                    ExperimentV5 experiment = experiments.get(experimentGroup.getExperimentId());
                    if (experiment == null) {
                        experiment = BucketingUtils.createExperiment(experimentGroup);
                        experiments.put(experimentGroup.getExperimentId(), experiment);
                    } else {
                        BucketingUtils.addGroup(experiment, experimentGroup);
                    }
                }
                // If the conversion returned null or produced no experiments, nothing is saved and
                // the earlier beta data stays in place.
                if (!experiments.isEmpty()) {
                    ABTestContext.getInstance().getExperimentManager().saveBetaExperiments(experiments.values(), null, null);
                }
            }
        } else {
            // The casts pick which saveBetaExperiments overload receives the nulls.
            ABTestContext.getInstance().getExperimentManager().saveBetaExperiments((Collection<ExperimentV5>) null, (String)null, (String)null);
        }

        // True whenever any group matched, or when the count changed. For example, 3 before and 0
        // now gives true, while 0 before and 0 now gives false. It only selects the log message.
        boolean dataChanged = (currentBetaGroupSize > 0 || currentBetaGroupSize != lastBetaGroupSize)
                ? true : false;

        if (dataChanged) {
            Logger.logI("BetaExperimentDataV4EventListener", "【Beta实验数据V4】数据发生变化，" +  currentBetaGroupSize + "个Beta实验分组，数据签名："+betaExperimentData.sign);
        } else {
            Logger.logI("BetaExperimentDataV4EventListener", "【Beta实验数据V4】数据未发生变化，" +  currentBetaGroupSize + "个Beta实验分组，数据签名："+betaExperimentData.sign);
        }
    }

    /**
     * Returns null when the payload has no groups, and otherwise a list that may be empty. Groups
     * with no betaDevices are skipped.
     */
    private List<ExperimentGroupPO> parseBetaGroups(ExperimentResponseData betaExperimentData) {
        if (betaExperimentData.groups == null || betaExperimentData.groups.isEmpty()) {
            return null;
        }

        List<ExperimentGroupPO> betaExperimentGroups = new ArrayList<ExperimentGroupPO>();
        boolean isBetaDevice = false;
        for (ExperimentGroupPO experimentGroupPO : betaExperimentData.groups) {
            if (experimentGroupPO.betaDevices == null) {
                continue;
            }
            isBetaDevice = matchesBetaDevice(experimentGroupPO.betaDevices);
            if (isBetaDevice) {
                betaExperimentGroups.add(experimentGroupPO);
            }
        }

        return betaExperimentGroups;
    }

    /**
     * Only entries of type 1 with non-empty data are checked. The device id, user nick and user id
     * are tried in that order, and the first one found in an entry's data returns true. Empty
     * identifiers are skipped so they can never match.
     */
    private boolean matchesBetaDevice(List<ExperimentBetaDevice> betaDevices) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        String[] matchedIdentifiers = new String[3];
        matchedIdentifiers[0] = deviceManager.getDeviceId();
        matchedIdentifiers[1] = ABTestContext.getInstance().getUserNick();
        matchedIdentifiers[2] = ABTestContext.getInstance().getUserId();

        for (ExperimentBetaDevice experimentBetaDevice : betaDevices) {
            if (experimentBetaDevice.data == null || experimentBetaDevice.data.isEmpty()
                    || experimentBetaDevice.type != 1) {
                continue;
            }

            for (String matchedIdentifier : matchedIdentifiers) {
                if (TextUtils.isEmpty(matchedIdentifier)) {
                    continue;
                }
                if (experimentBetaDevice.data.contains(matchedIdentifier)) {
                    return true;
                }
            }
        }

        return false;
    }

}
