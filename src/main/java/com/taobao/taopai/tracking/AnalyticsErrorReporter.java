package com.taobao.taopai.tracking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.c_2;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.a_2;
import com.alibaba.motu.tbrest.b_2;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

/**
 * Sends errors to the business error reporter under "TAOPAI_ERROR" and tracked events to the
 * default UT tracker.
 */
public final class AnalyticsErrorReporter extends ErrorReporter {
    private final UTTracker utTracker;
    private final c_2 bizErrorReporter = c_2.a();

    public AnalyticsErrorReporter() {
        this.utTracker = UTAnalytics.getInstance().getDefaultTracker();
    }

    /**
     * Errors here are aggregated by stack, while onErrorDetail aggregates by content. errorCode is
     * sent as its decimal string.
     */
    @Override
    protected void onError(int errorCode, @NonNull Throwable cause, @Nullable String title, @Nullable String message) throws Throwable {
        a_2 event = new a_2();
        event.b = AggregationType.STACK;
        event.a = "TAOPAI_ERROR";
        event.d = title;
        event.c = errorCode + "";
        event.j = message;

        event.l = Thread.currentThread();

        event.k = cause;
        event.f = null;
        Context ctx = b_2.a().a;

        bizErrorReporter.a(ctx, event);
    }

    @Override
    protected void onErrorDetail(@NonNull String title, @Nullable String message, @Nullable Throwable cause, @Nullable String detail) throws Throwable {
        a_2 event = new a_2();
        event.b = AggregationType.CONTENT;
        event.a = "TAOPAI_ERROR";
        event.d = title;
        event.c = message;
        event.j = detail;
        event.l = Thread.currentThread();

        event.k = cause;
        Context ctx = b_2.a().a;
        bizErrorReporter.a(ctx, event);
    }

    /**
     * args are name and value pairs: ("a", "1", "b", "2") sets a=1 and b=2. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    @Override
    protected void onTrackEvent(String name, String... args) throws Throwable {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(null);
        builder.setEventPage(name);
        builder.setProperty("_field_event_id", "2201");
        for (int i = 0; i < args.length; i += 2) {
            builder.setProperty(args[i], args[i + 1]);
        }
        utTracker.send(builder.build());
    }

    /**
     * Every record goes to page "Tixel2", with type and content taken from key and value.
     */
    @Override
    protected void onRecordEvent(String key, String value) {
        Map<String, String> params = new UTHitBuilders.UTCustomHitBuilder("DeviceReport")
                .setEventPage("Tixel2")
                .setProperty("_field_event_id", "2201")
                .setProperty("type", key)
                .setProperty("sdk_version", "6.16.4.23")
                .setProperty("content", value)
                .build();

        utTracker.send(params);
    }

    /**
     * type names the property that receives content.
     */
    @Override
    public void onDetail(String deviceReport, String value, String type, String content) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(deviceReport);
        builder.setProperty("_field_arg2", value);
        builder.setProperty(type, content);
        utTracker.send(builder.build());
    }
}
