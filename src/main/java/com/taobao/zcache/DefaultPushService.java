/*
 * Subscribes a push callback to Slide notifications for one tag and flattens each notification
 * into a list of payload extras. subscribePushMessage wraps the caller's callback in a subscriber
 * and registers it under that tag. It logs success, or logs an error instead of throwing when the
 * Slide class or subscribeByTag method is missing at runtime. On each notification, the subscriber
 * walks every result and passes all collected extras to the callback in a single call.
 */
package com.taobao.zcache;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLog;
import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.PayloadDO;
import com.taobao.slide.model.ResultDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DefaultPushService implements IZCachePushService
{
    @Override
    public void subscribePushMessage(String type, PushMessageCallback callback)
    {
        // A null type or callback returns at once, with no subscription and no log entry.
        if (type == null || callback == null) {
            return;
        }

        String types[] = {type};
        try {
            SlideLoad.getInstance().subscribeByTag(types, new ZSlideSubscriber(callback));
            RVLLog.build(RVLLevel.Info, "ZCache/Setup")
                    .event("subscribePushMessage")
                    .append("type", type)
                    .done();

        } catch (NoClassDefFoundError e) {
            RVLLog.build(RVLLevel.Info, "ZCache/Setup")
                    .event("subscribePushMessage")
                    .error(101, "No SlideLoad class")
                    .append("type", type)
                    .done();
        } catch (NoSuchMethodError e) {
            RVLLog.build(RVLLevel.Info, "ZCache/Setup")
                    .event("subscribePushMessage")
                    .error(101, "No subscribeByTag method")
                    .append("type", type)
                    .done();
        }
    }

    private static class ZSlideSubscriber extends SlideSubscriber
    {
        private final PushMessageCallback callback;

        public ZSlideSubscriber(PushMessageCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onNotify(Map<String, ResultDO> bizResults)
        {
            // The starting size counts results, not payloads, and the list grows as needed.
            // Results that are null or have no resources are skipped, so the callback can receive
            // an empty list.
            List<String> pushMessage = new ArrayList<>(bizResults.size());
            for (Map.Entry<String, ResultDO> entry : bizResults.entrySet()) {
                ResultDO result = entry.getValue();
                if (result == null || result.resources == null || result.resources.size() == 0) {
                    continue;
                }

                for (PayloadDO payloadDO : result.resources) {
                    pushMessage.add(payloadDO.extra);
                }
            }

            callback.onPushMessage(pushMessage);
        }
    }
}
