/*
 * Sends errors to a business error reporter and track events to the default analytics tracker.
 * Both error hooks fill an error event with a fixed business type, the current thread and the
 * cause. They differ in grouping: onError aggregates by stack and uses the numeric code as its id,
 * while onErrorDetail aggregates by content and uses the message as its id. The track hooks build
 * custom hits carrying a fixed event id property, and onTrackEvent reads its arguments as key and
 * value pairs.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.SendService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

public final class AnalyticsErrorReporter extends ErrorReporter {
    private final UTTracker utTracker;
    /**
     * The shared reporter instance, fetched once when the object is built.
     */
    private final BizErrorReporter bizErrorReporter = BizErrorReporter.getInstance();

    public AnalyticsErrorReporter() {
        // The default tracker is looked up once here and reused by every track hook.
        this.utTracker = UTAnalytics.getInstance().getDefaultTracker();
    }

    @Override
    protected void onError(int errorCode, @NonNull Throwable cause, @Nullable String title, @Nullable String message) throws Throwable {
        BizErrorModule event = new BizErrorModule();
        // Stack aggregation groups these reports by the cause's stack.
        event.aggregationType = AggregationType.STACK;
        event.businessType = "TAOPAI_ERROR";
        event.exceptionCode = title;
        // The numeric code becomes a string id; for example, 42 gives "42".
        event.exceptionId = errorCode + "";
        event.exceptionDetail = message;

        // Records whichever thread calls the hook, not the thread where the cause was thrown.
        event.thread = Thread.currentThread();

        event.throwable = cause;
        event.exceptionArg1 = null;
        Context ctx = SendService.getInstance().context;

        bizErrorReporter.send(ctx, event);
    }

    @Override
    protected void onErrorDetail(@NonNull String title, @Nullable String message, @Nullable Throwable cause, @Nullable String detail) throws Throwable {
        BizErrorModule event = new BizErrorModule();
        // Content aggregation groups these reports by their text rather than by a stack.
        event.aggregationType = AggregationType.CONTENT;
        event.businessType = "TAOPAI_ERROR";
        event.exceptionCode = title;
        event.exceptionId = message;
        event.exceptionDetail = detail;
        event.thread = Thread.currentThread();

        event.throwable = cause;
        Context ctx = SendService.getInstance().context;
        bizErrorReporter.send(ctx, event);
    }

    @Override
    protected void onTrackEvent(String name, String... args) throws Throwable {
        // The hit is built with a null event name, and the name argument goes into the event page
        // instead.
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(null);
        builder.setEventPage(name);
        builder.setProperty("_field_event_id", "2201");
        // args must alternate key and value; {"a","1","b","2"} sets a=1 and b=2, and an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i += 2) {
            builder.setProperty(args[i], args[i + 1]);
        }
        utTracker.send(builder.build());
    }

    @Override
    protected void onRecordEvent(String key, String value) {
        // Each record becomes one hit with a fixed name, page and event id, carrying the key as
        // its type and the value as its content.
        Map<String, String> params = new UTHitBuilders.UTCustomHitBuilder("DeviceReport")
                .setEventPage("Tixel2")
                .setProperty("_field_event_id", "2201")
                .setProperty("type", key)
                .setProperty("sdk_version", "6.16.4.23")
                .setProperty("content", value)
                .build();

        utTracker.send(params);
    }

    @Override
    public void onDetail(String deviceReport, String value, String type, String content) {
        // The first argument names the hit, value goes into _field_arg2, and one extra property
        // maps type to content.
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(deviceReport);
        builder.setProperty("_field_arg2", value);
        builder.setProperty(type, content);
        utTracker.send(builder.build());
    }
}
