/*
 * Subscribes a push listener through the Slide library and turns each delivered result map into a
 * flat list of URLs for that listener. A missing library class or method is caught and logged with
 * code 101, so setup carries on.
 */
package com.taobao.zcache;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.slide.model.PayloadDO;
import com.taobao.slide.model.ResultDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SlidePushSubscriber implements IPushSubscriber {

    /**
     * Adapter that holds one IPushListener and forwards every callback to it.
     */
    private static class PushResultSubscriber extends com.taobao.slide.api.SlideSubscriber {
        private final IPushListener listener;

        public PushResultSubscriber(IPushListener listener) {
            this.listener = listener;
        }

        /**
         * Collects the extra field of every payload across all result entries, skipping null
         * entries and empty resource lists; the listener is called even when the list ends up
         * empty.
         */
        @Override
        public void a(Map<String, ResultDO> result) {
            List<String> urls = new ArrayList<String>(result.size());
            for (Map.Entry<String, ResultDO> entry : result.entrySet()) {
                ResultDO resultDO = entry.getValue();
                if (resultDO != null && resultDO.resources != null && resultDO.resources.size() != 0) {
                    for (PayloadDO payloadDO : resultDO.resources) {
                        urls.add(payloadDO.extra);
                    }
                }
            }

            listener.onUrls(urls);
        }
    }

    @Override
    public void subscribe(String type, IPushListener listener) {
        // A null type or listener makes subscription a silent no-op.
        if (type == null ||listener == null) {
            return ;
        }
        // support 1 type only
        String[]types = new String[1];
        types[0] = type;
        // Both caught errors are linkage failures, so the subscription is skipped and only an info
        // log records it.
        try {
            com.taobao.slide.api.a_2.a().b(types, 
                    new PushResultSubscriber(listener));
            com.taobao.android.riverlogger.d.a(RVLLevel.Info, "ZCache/Setup").a("subscribePushMessage").a("type", (Object) type).a();
        } catch (NoClassDefFoundError e) {
            // Slide library not available
            com.taobao.android.riverlogger.d.a(RVLLevel.Info, "ZCache/Setup").a("subscribePushMessage")
                    .a(101, "No SlideLoad class").a("type", (Object) type).a();
        } catch (NoSuchMethodError e) {
            // method not found in Slide.jar, the old version
            com.taobao.android.riverlogger.d.a(RVLLevel.Info, "ZCache/Setup").a("subscribePushMessage")
                    .a(101, "No subscribeByTag method").a("type", (Object) type).a();
        }
    }
}
