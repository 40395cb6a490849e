/*
 * Reports every record from the process node twice: once as a failure-style metric carrying the
 * minute count, and once as a stat with dimension cpoint and measure max. It then returns the same
 * list so the alarm node can check thresholds. A null or empty list is passed on unchanged.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCommitNode extends ChainNode<List<CTForCommitData>, Boolean> {

    @Override
    public Object handle(List<CTForCommitData> datas) {
        if (datas == null || datas.size() == 0) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTCommitNode pass ");
            }
            return datas;
        }

        long time1 = System.currentTimeMillis();

        for (CTForCommitData data : datas) {

            // Full JSON is logged only in non-release builds, and either way logging happens only
            // in debug mode.
            if (!CTConfiger.getInstance().isRelease()) {
                if (MessageLog.isDebug()) {
                    MessageLog.d("mmonitors", "CTCommitNode commit: " + JSON.toJSONString(data));
                }
            } else {
                if (MessageLog.isDebug()) {
                    MessageLog.d("mmonitors", "CTCommitNode commit: " + data.getDimen());
                }
            }

            commitAlarm(data);

            commitStat(data);
        }
        long time2 = System.currentTimeMillis();
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTCommitNode handle cost " + (time2 - time1));
        }
        return datas;
    }

    // for alarm
    private void commitAlarm(CTForCommitData forCommitData) {
        // The count is sent as the value string, unlike the threshold alarm node, which always
        // sends "1".
        MsgMonitor.commitFail("MsgMonitor", "MaxCountPerMinuteAlarm",null, forCommitData.getDimen(), String.valueOf(forCommitData.getMinuteMaxCount()));
    }

    /**
     * Per-instance flag, and the chain built by CTMonitorChain holds one instance of this node.
     */
    private boolean registered;

    //for stat
    private void commitStat(CTForCommitData forCommitData) {
        // Registration is done before the first commit, so the stat's dimension and measure names
        // are declared first.
        checkRegister();

        Map<String, String> dimens = new HashMap<>();
        dimens.put("cpoint", forCommitData.getDimen());
        Map<String, Double> measures = new HashMap<>();

        // The count is widened to double because the stat measures map holds Double values.
        measures.put("max", (double) forCommitData.getMinuteMaxCount());
        MsgMonitor.commitStat("MsgMonitor", "MaxCountPerMinuteStat",dimens, measures);
    }

    private void checkRegister() {
        if (!registered) {
            ArrayList<String> dimList = new ArrayList<String>();
            dimList.add("cpoint");
            ArrayList<String> measureList = new ArrayList<String>();
            measureList.add("max");
            MsgMonitor.register("MsgMonitor", "MaxCountPerMinuteStat",dimList, measureList);
            registered = true;
        }
    }
}
