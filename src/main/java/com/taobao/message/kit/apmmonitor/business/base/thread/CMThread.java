/*
 * A Thread that reports one count record to the CountCollector on its first start, tagged with the
 * caller-supplied dimension and the thread name.
 */
package com.taobao.message.kit.apmmonitor.business.base.thread;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.constant.CTConstant;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

public class CMThread extends Thread {

    private volatile boolean collected = false;
    private String dimen;

    public CMThread(Runnable runnable, String name, String dimen) {
        super(runnable, name);
        this.dimen = dimen;
    }

    @Override
    public synchronized void start() {
        // Recorded before super.start and guarded by the collected flag, so a second start adds no
        // record, even though super.start rejects that call.
        collect();
        super.start();
    }

    //计数统计
    private void collect() {
        if (!collected) {
            collected = true;
            CountMonitorData countMonitorData = new CountMonitorData(CTConstant.MP_THREAD_CT, dimen,
                                                                     getName());
            CountCollector.getInstance().collect(countMonitorData);
        }
    }
}
