/*
 * Last node of the monitor chain. It receives the per-minute count records produced upstream, and
 * for each record above its configured threshold it logs it, submits a runtime error and commits a
 * failure metric. It returns false for a null or empty list and true otherwise, whether or not any
 * alarm fired.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.HashMap;
import java.util.List;

public class CTAlarmNode extends ChainNode<List<CTForCommitData>, Boolean> {


    @Override
    public Object handle(List<CTForCommitData> dataList) {
        if (dataList == null || dataList.size() == 0) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTAlarmNode pass  ");
            }
            return false;
        }
        long time1 = System.currentTimeMillis();

        boolean isProcessed = false;
        for (CTForCommitData data : dataList) {
            Integer threshold = CTConfiger.getInstance().getAlarmThreshold(data.getDimen());
            // The comparison is strict: with a threshold of 30, a count of 30 stays quiet and 31
            // alarms. A null threshold means no alarm for that dimension.
            if (threshold != null && data.getMinuteMaxCount() > threshold) {
                // Outside release builds the full record is serialized to JSON; release builds log
                // only the dimension and count.
                if (!CTConfiger.getInstance().isRelease()) {
                    MessageLog.e("mmonitors", "CTAlarmNode alarm : " + JSON.toJSONString(data));
                } else {
                    MessageLog.e("mmonitors", "CTAlarmNode alarm : " + data.getDimen() + ", " + data.getMinuteMaxCount());
                }
                alarm(data);

                commitAlarm(data);
            }
            // Set for every record, not only for alarmed ones.
            isProcessed = true;
        }


        long time2 = System.currentTimeMillis();

        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTAlarmNode handle cost " + (time2 - time1));
        }
        return isProcessed;
    }


    private void alarm(CTForCommitData data) {
        MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
        exceptionInfo.setTraceId("CT_" + data.getDimen());
        exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_COUNT_MONITOR);
        // An anonymous HashMap subclass fills the extra params with the minute count and the time
        // of the last event counted in that minute.
        exceptionInfo.setmExtParams(new HashMap<String, String>() {
            {
                put("minuteMaxCount", "" + data.getMinuteMaxCount());
                put("minuteMaxCountTimeMills", "" + data.getMinuteMaxCountTimeMills());
            }

        });
        MessageMonitor.submitRTError(exceptionInfo);
    }


    private void commitAlarm(CTForCommitData forCommitData) {
        MsgMonitor.commitFail("MsgMonitor", "MaxCountPerMinuteThresholdAlarm",null, forCommitData.getDimen(), "1");
    }
}
