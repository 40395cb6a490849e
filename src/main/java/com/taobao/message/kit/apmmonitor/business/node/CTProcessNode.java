/*
 * Counts events per key within the current minute, and each event is counted under both its
 * dimension and its monitor point. When an event from a later minute arrives, the finished
 * minute's counts are flushed into records for keys that reached a new all-time high. The returned
 * list feeds the commit node and is empty unless a minute rollover produced new highs.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.business.data.CTKeyData;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.apmmonitor.toolbox.TimeSliceUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CTProcessNode extends ChainNode<CountMonitorData, Boolean> {

    /**
     * Per-key counter for the minute being collected. Swipe resets entries to 0 but never removes
     * them.
     */
    private Map<String, CTKeyData> countMap = new ConcurrentHashMap<>(16);

    private long currentMinuteSlice;

    /**
     * Highest per-minute count seen for each key since this node was created; only counts above it
     * are reported.
     */
    private Map<String, Long> maxCountMap = new ConcurrentHashMap<>(16);


    public CTProcessNode() {
        // Seeds the counters with one synthetic event. Since currentMinuteSlice starts at 0, the
        // first event from a later minute reports these counts in its swipe.
        CountMonitorData data = new CountMonitorData(
                "MP_HANDLE_THREAD_CT",
                "CountCollectorThread",
                "CountCollectorThread"
        );
        count(data);
    }


    @Override
    public Object handle(CountMonitorData data) {
        if (data == null) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTCommitNode pass ");
            }
            return null;
        }

        long time1 = System.currentTimeMillis();

        long dataMinuteSlice = TimeSliceUtil.getMinuteSlice(data.getRealtimeMillis());


        List<CTForCommitData> maxCountDimen = new ArrayList<>(countMap.size());

        if (dataMinuteSlice == currentMinuteSlice) {
            count(data);
        } else if (dataMinuteSlice > currentMinuteSlice) {
            currentMinuteSlice = dataMinuteSlice;
            // Swipe runs before counting, so the new event belongs to the new minute and not to
            // the one being flushed.
            swipe(maxCountDimen);
            count(data);
        } else {
            // Events from a minute earlier than the current one are dropped without being counted.
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTProcessNode can't happen ");
            }
        }

        long time2 = System.currentTimeMillis();
        if (!CTConfiger.getInstance().isRelease()) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitor", "CTProcessNode process: " + JSON.toJSONString(data));
            }
        } else {
            MessageLog.e("mmonitor", "CTProcessNode process: " + data.getDimen());
        }
        long time3 = System.currentTimeMillis();
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTProcessNode cost " + (time3 - time1) + ", parse cost: " + (time2 - time1));
        }
        return maxCountDimen;
    }


    private void count(CountMonitorData data) {
        countData(data, data.getDimen());

        countData(data, data.getMonitorPoint());
    }

    private void countData(CountMonitorData data, String key) {
        CTKeyData keyData = countMap.get(key);
        if (keyData == null) {
            keyData = new CTKeyData();
            keyData.setCurrCount(new AtomicLong(1));
            countMap.put(key, keyData);
        } else {
            keyData.getCurrCount().incrementAndGet();
        }
        keyData.setCurrCountTimeMills(data.getCurrentTimeMills());
    }


    private void swipe(List<CTForCommitData> forCommitDatas) {
        CTForCommitData maxCountDimen = null;
        for (Map.Entry<String, CTKeyData> entry : countMap.entrySet()) {
            try {
                long lastCount = entry.getValue().getCurrCount().get();
                // Keys idle for a whole minute keep a zero counter and are skipped, so they never
                // lower or report a max.
                if (lastCount == 0) {
                    continue;
                }

                String dimen = entry.getKey();
                Long lastMaxCount = maxCountMap.get(dimen);
                // For example, a key at 12 with a recorded max of 10 is reported and its max
                // becomes 12. If it reaches only 8 the next minute, it is not reported.
                if (lastMaxCount == null || lastMaxCount < lastCount) {
                    maxCountDimen = new CTForCommitData();
                    maxCountDimen.setMinuteMaxCount(lastCount);
                    maxCountDimen.setDimen(dimen);
                    maxCountDimen.setMinuteMaxCountTimeMills(entry.getValue().getCurrCountTimeMills());
                    maxCountMap.put(dimen, lastCount);

                    forCommitDatas.add(maxCountDimen);
                }

            } catch (Throwable t) {
                MessageLog.e(t.toString());
            }
            // The reset happens for every key, reported or not, even if building the record threw.
            entry.getValue().getCurrCount().set(0);
        }
    }
}
