/*
 * When run, delivers one batch of results to a subscriber: each entry is first counted under the
 * slide_notify statistic as name:version, then the batch's keys are logged and the whole map is
 * handed to onNotify in one call.
 */
package com.taobao.slide.dispatch;

import com.taobao.slide.api.SlideConfig;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.slide.stat.SlideStats;
import com.taobao.slide.util.SlideLog;

import java.util.Map;

public class NotifyDispatcher implements Runnable{

    private SlideSubscriber subscriber;
    private Map<String, ResultDO> results;

    public NotifyDispatcher(SlideSubscriber subscriber, Map<String, ResultDO> results) {
        this.subscriber = subscriber;
        this.results=results;
    }

    @Override
    public void run() {
        // Any Throwable from the stats, the logging or the subscriber is logged here and not
        // rethrown, so run never lets a failure escape to its caller.
        try {
            for (Map.Entry<String, ResultDO> entry : results.entrySet()) {
                SlideStats.record("slide_notify", String.format("%s:%s", entry.getValue().name, entry.getValue().version));
                if (SlideConfig.debug) {
                    SlideLog.debug("Dispatch", "dispatch ",entry.getValue().toString());
                }
            }
            SlideLog.info("Dispatch", "onNotify",  results.keySet().toString());
            subscriber.onNotify(results);
        } catch (Throwable throwable) {
            SlideLog.error("Dispatch", "run", throwable);
        }
    }
}
