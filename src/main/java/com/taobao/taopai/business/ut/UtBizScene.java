/*
 * Base for page trackers: holds a page name and spm-cnt, builds custom and control hits stamped
 * with them, commits AppMonitor failure alarms, and sends error reports to BizErrorReporter. Coded
 * errors go out with STACK aggregation, and message errors with CONTENT aggregation through
 * reportContentError. Each public report method catches every throwable raised while sending, so
 * reporting never throws to the caller. The error reporter is looked up once per instance and may
 * be null.
 */
package com.taobao.taopai.business.ut;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.CT;
import com.taobao.taopai.log.Logger;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.concurrent.Callable;

public abstract class UtBizScene {

    /**
     * Static and mutable, so it is shared by all trackers; it is read each time a control hit is
     * built, so a change affects every later control hit.
     */
    public static String bizScene = "";

    protected final String page;

    // spm.page.spmCnt
    protected final String spmCnt;

    protected final UTTracker tracker;

    @Nullable
    private final BizErrorReporter errorReporter;

    public UtBizScene(String page, String spmCnt) {
        this.page = page;
        this.spmCnt = spmCnt;

        this.tracker = UTAnalytics.getInstance().getDefaultTracker();
        // Null when the reporter lookup throws; the content error path then sends nothing.
        this.errorReporter = createErrorReporter();
    }

    protected UTHitBuilders.UTHitBuilder newEventBuilder(String arg) {
        // Each custom hit is tagged with the page, a fixed "_field_event_id" of "2201" and this
        // tracker's spm-cnt.
        return new UTHitBuilders.UTCustomHitBuilder(arg)
                .setEventPage(page)
                .setProperty("_field_event_id", "2201")
                .setProperty("spm-cnt", spmCnt);
    }

    protected UTHitBuilders.UTHitBuilder newButtonBuilder(String args) {
        return newControlBuilder(CT.Button, args);
    }

    protected UTHitBuilders.UTHitBuilder newControlBuilder(CT type, String args) {
        // The control name is the enum name, a dash and args, e.g. CT.Button with "Filter" gives
        // "Button-Filter"; the current bizScene is attached too.
        return new UTHitBuilders.UTControlHitBuilder(page, type.name() + '-' + args)
                .setProperty("spm-cnt", spmCnt)
                .setProperty("biz_scene", bizScene)
        ;
    }

    protected void commitFailAlarm(String modules, String monitorPoint, String errorCode, String errorMsg) {
        // Always filed under the module "Page_TaoPai", whatever this tracker's page is.
        AppMonitor.Alarm.commitFail("Page_TaoPai", modules, monitorPoint, errorCode, errorMsg);
    }

    protected static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    protected static void addUriParams(UTHitBuilders.UTHitBuilder builder, String url) {
        if (null == url) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (null == uri) {
            return;
        }

        for (String key : uri.getQueryParameterNames()) {
            builder.setProperty(key, uri.getQueryParameter(key));
        }
    }

    public final void reportCodedErrorDetail(int code, @NonNull Throwable t, @Nullable String keyInfo, @Nullable String extraInfo) {
        try {
            sendStackError(code, t, keyInfo, extraInfo);
        } catch (Throwable ignored) {
        }
    }

    public final void reportCodedError(int code, @NonNull Throwable t) {
        reportCodedErrorDetail(code, t, null, null);
    }

    public final void reportError(@NonNull Throwable t) {
        // Code 0 is used when the caller has no error code.
        reportCodedErrorDetail(0, t, null, null);
    }

    public final void reportContentError(@NonNull String keyInfo, @Nullable String invokeInfo, @Nullable Throwable t, @Nullable String erroInfo) {
        try {
            sendContentError(keyInfo, invokeInfo, t, erroInfo);
        } catch (Throwable ignored) {
        }
    }

    public final void reportFormattedError(@NonNull String keyInfo, @Nullable String invokeInfo, @Nullable Throwable t, @NonNull String format, Object... args) {
        // This placeholder is kept if formatting throws, and the formatting exception then
        // replaces t as the reported cause.
        String message = "ERROR_DETAIL_GEN";

        try {
            message = String.format(format, args);
        } catch (Throwable ex) {
            t = ex;
        }

        if (null == message) {
            message = "";
        }
        // Logged locally first, so the message is kept even if sending fails.
        Logger.warnWithCause("", message, t);
        reportContentError(keyInfo, invokeInfo, t, message);
    }

    public final void reportLazyError(@NonNull String keyInfo, @Nullable String invokeInfo, @Nullable Throwable t, @NonNull Callable<String> callable) {
        String message = "ERROR_DETAIL_GEN";

        try {
            // The message is built only here, so costly text is produced once per report; if the
            // callable throws, the placeholder stays and its exception becomes the cause.
            message = callable.call();
        } catch (Throwable ex) {
            t = ex;
        }

        // A callable may return null; it is replaced with an empty string before logging and
        // sending.
        if (null == message) {
            message = "";
        }
        Logger.warnWithCause("", message, t);
        reportContentError(keyInfo, invokeInfo, t, message);
    }

    public final void reportErrorMessage(@NonNull String keyInfo, @Nullable String invokeInfo, @Nullable String erroInfo) {
        reportContentError(keyInfo, invokeInfo, null, erroInfo);
    }

    public final void reportFormattedMessage(@NonNull String keyInfo, @Nullable String invokeInfo, @NonNull String format, Object... args) {
        reportFormattedError(keyInfo, invokeInfo, null, format, args);
    }

    private void sendStackError(int code, @NonNull Throwable t, @Nullable String keyInfo, @Nullable String extraInfo) throws Throwable {
        final BizErrorModule info = new BizErrorModule();
        // Stack aggregation groups reports by the throwable's stack. The numeric code is stored as
        // a string in exceptionId, and keyInfo in exceptionCode.
        info.aggregationType = AggregationType.STACK;
        info.businessType = "TAOPAI_ERROR";
        info.exceptionCode = keyInfo;
        info.exceptionId = "" + code;
        info.exceptionDetail = extraInfo;
        info.thread = Thread.currentThread();
        info.throwable = t;
        info.exceptionArg1 = null;

        // The send context comes from the SendService singleton, not from this tracker.
        final Context context = com.alibaba.motu.tbrest.SendService.getInstance().context;
        errorReporter.send(context, info);
    }

    private void sendContentError(@NonNull String keyInfo, @Nullable String invokeInfo, @Nullable Throwable t, @Nullable String erroInfo) throws Throwable {
        // Without a reporter the content error is silently dropped.
        if (errorReporter == null) {
            return;
        }

        final BizErrorModule info = new BizErrorModule();
        info.aggregationType = AggregationType.CONTENT;
        info.businessType = "TAOPAI_ERROR";
        info.exceptionCode = keyInfo;
        // In content errors, invokeInfo takes the exceptionId slot that the stack path fills with
        // the code.
        info.exceptionId = invokeInfo;
        info.exceptionDetail = erroInfo;
        info.thread = Thread.currentThread();
        info.throwable = t;

        final Context context = com.alibaba.motu.tbrest.SendService.getInstance().context;
        errorReporter.send(context, info);
    }

    private static BizErrorReporter createErrorReporter() {
        try {
            // Any throwable from the lookup, not just an exception, yields null.
            return BizErrorReporter.getInstance();
        } catch (Throwable t) {
            return null;
        }
    }
}
