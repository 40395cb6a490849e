/*
 * Sends tracking data through two channels: errors and messages go to the biz error reporter under
 * business type "TAOPAI_ERROR", while events, device reports and custom events are built as UT
 * custom hits and sent through the default UT tracker. The guarded methods override hooks declared
 * by Tracker.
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

public final class DefaultTracker extends Tracker {
	private final BizErrorReporter reporter = BizErrorReporter.getInstance();

	private final UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();

	/** A page comes to the front: handed to the UT tracker under pageName. */
	public void pageAppear(Object page, String pageName) {
		tracker.pageAppear(page, pageName);
	}

	public void pageDisappear(Object page) {
		tracker.pageDisAppear(page);
	}

	@Override
	protected void guardedSendThrowable(int errorCode, @NonNull Throwable error, @Nullable String message, @Nullable String taopaiData) throws Throwable {
		final BizErrorModule errorModule = new BizErrorModule();
		// Throwables use STACK aggregation, against CONTENT for plain messages, and the numeric
		// code is stored as the exception id string.
		errorModule.aggregationType = AggregationType.STACK;
		errorModule.businessType = "TAOPAI_ERROR";
		errorModule.exceptionCode = message;
		errorModule.exceptionId = String.valueOf(errorCode);
		errorModule.exceptionDetail = taopaiData;
		errorModule.thread = Thread.currentThread();
		errorModule.throwable = error;
		errorModule.exceptionArg1 = null;

		// The reporter context comes from the SendService singleton, not from the caller.
		Context context = SendService.getInstance().context;
		reporter.send(context, errorModule);
	}

	@Override
	protected void guardedSendMessage(@NonNull String message, @Nullable String oneId, @Nullable Throwable error, @Nullable String taopaiData) throws Throwable {
		final BizErrorModule errorModule = new BizErrorModule();
		errorModule.aggregationType = AggregationType.CONTENT;
		errorModule.businessType = "TAOPAI_ERROR";
		errorModule.exceptionCode = message;
		errorModule.exceptionId = oneId;
		errorModule.exceptionDetail = taopaiData;
		errorModule.thread = Thread.currentThread();
		errorModule.throwable = error;

		Context context = SendService.getInstance().context;
		reporter.send(context, errorModule);
	}

	@Override
	protected void guardedSendEvent(String eventId, String ... rest) throws Throwable {
		// The event id becomes the event page, and every hit carries _field_event_id "2201".
		UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(null)
				.setEventPage(eventId)
				.setProperty("_field_event_id", "2201");

		// rest is read as key/value pairs, e.g. ("data", json) sets property data to json; an odd
		// length makes rest[i + 1] throw ArrayIndexOutOfBoundsException, which the throws clause
		// lets propagate.
		for (int i = 0; i < rest.length; i += 2) {
			builder.setProperty(rest[i], rest[i + 1]);
		}
		Map<String, String> map = builder.build();
		tracker.send(map);
	}

	@Override
	protected void guardedSendDeviceReport(String type, String json) {
		final String name = "DeviceReport";
		final String page = "Tixel2";
		final String sdkVersion = "6.16.4.23";

		// Device reports use the fixed name "DeviceReport" on page "Tixel2", carrying the type,
		// SDK version string and raw JSON as properties.
		Map<String, String> map = new UTHitBuilders.UTCustomHitBuilder(name)
				.setEventPage(page)
				.setProperty("_field_event_id", "2201")
				.setProperty("type", type)
				.setProperty("sdk_version", sdkVersion)
				.setProperty("content", json)
				.build();

		tracker.send(map);
	}

	@Override
	public void sendCustomEvent(String eventName, String page, String argsName, String argsArg2) {
		// The page goes under _field_arg2 and the single argument under its own key.
		UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName)
				.setProperty("_field_arg2", page)
				.setProperty(argsName, argsArg2);

		tracker.send(builder.build());
	}
}
