/*
 * Pass-through node that logs in debug mode and returns the event unchanged; the chain built by
 * CTMonitorChain does not include it.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;

public class CTPreProcessNode extends ChainNode<CountMonitorData, Boolean> {


    @Override
    public Object handle(CountMonitorData obj) {

        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTPreProcessNode");
        }


        return obj;
    }
}
