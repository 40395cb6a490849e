/*
 * First chain node: forwards an event unchanged unless config marks its dimension or monitor point
 * for filtering. In that case it returns null, which the process node treats as nothing to count.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;

public class CTFilterNode extends ChainNode<CountMonitorData, Boolean> {


    @Override
    public Object handle(CountMonitorData forCommitData) {
        // Either key being sampled as filtered drops the event.
        if (!CTConfiger.getInstance().shouldFilter(forCommitData.getDimen()) && !CTConfiger.getInstance().shouldFilter(forCommitData.getMonitorPoint())) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTFilterNode");
            }
            return forCommitData;
        }

        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTFilterNode pass");
        }

        return null;
    }
}
