/*
 * Turns session usability events into tracker models, then logs and reports each one at once
 * through the error reporter and, in debug builds, a local broadcast. Each model is also posted to
 * the main thread into a subject. After three quiet seconds, the subject takes the latest model,
 * fills it with performance, face-detection and render statistics gathered in parallel, and
 * reports it again. The flags set by setTimed and setActive decide whether face and render
 * statistics are actually collected or left empty. Start times saved by logDebug are used by later
 * result calls to compute durations.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bean.tracker.Batteries;
import com.taobao.taopai.business.bean.tracker.Cpu;
import com.taobao.taopai.business.bean.tracker.Memory;
import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.bean.tracker.Render;
import com.taobao.taopai.business.bean.tracker.SubRender;
import com.taobao.taopai.business.bean.tracker.TrackerModel;
import com.taobao.taopai.business.bean.tracker.Usability;
import com.taobao.taopai.business.session.CompositorFrameCollector;
import com.taobao.taopai.business.session.CompositorFrameCollector.RenderStats;
import com.taobao.taopai.business.session.FaceDetectCollector;
import com.taobao.taopai.business.session.FaceDetectCollector.FaceDetectResult;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.tixel.api.error.ErrorCodes2;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.nle.TrackFinder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MissionTracker extends Mission {
    public static final String TAG = "TixelMission";

    private final ErrorReporter reporter;
    private final PublishSubject<TrackerModel> trackerSubject;
    private final Handler mainHandler;

    private PerformanceMonitor performanceMonitor;
    private SessionClient session;

    private boolean debugEnabled;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set by setTimed; when false, face-detection statistics are an empty result.
     */
    private boolean audioMonitored = false;
    /**
     * Set by setActive; when false, render statistics are an empty result.
     */
    private boolean videoMonitored = false;
    /**
     * Start time of each action name, saved by logDebug and read by trackResultWithParams to
     * compute the elapsed time.
     */
    private Map<String, Long> actionStartTimes = new HashMap<>();
    /**
     * Queried once at construction; 0 when the query throws.
     */
    private final int deviceLevel;

    public MissionTracker(Session session, ErrorReporter reporter) {
        this.reporter = reporter;
        this.session = (SessionClient) session;
        this.performanceMonitor = new PerformanceMonitor(this.session);
        Context context = this.session.getContext();
        this.debugEnabled = isDebuggable(context);
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        mainHandler = new Handler(Looper.getMainLooper());

        trackerSubject = PublishSubject.create();
        // debounce lets only the last model of a burst through, on the computation scheduler;
        // under RxJava rules, an error is logged and also ends this subscription.
        trackerSubject.debounce(3, TimeUnit.SECONDS)
                .flatMapSingle(this::collectModel)
                .subscribe(model -> reportModel(reporter, model), MissionTracker::logError);
        deviceLevel = queryDeviceLevelSafe();
    }

    private SingleSource<TrackerModel> collectModel(TrackerModel model) throws Exception {
        // zip waits until all three collectors have emitted, then merges their results into the
        // same model.
        return Single.zip(collectPerformance(), collectSessionState(), collectRenderState(), (ip, v, r) -> mergeModel(model, ip, v, r));
    }

    private static TrackerModel mergeModel(TrackerModel model, Performance ip, FaceDetectCollector.FaceDetectResult v, CompositorFrameCollector.RenderStats r) throws Exception {
        model.performance = ip;

        Render render = new Render();
        // The process, beauty and filter timings come from render stages 4, 0 and 3, each paired
        // with the same frame count.
        render.process = new SubRender(r.frames, r.stage4Ms);
        render.beauty = new SubRender(r.frames, r.stage0Ms);
        render.filter = new SubRender(r.frames, r.stage3Ms);
        render.faceDetection = new SubRender(v.count, v.time);
        model.render = render;
        // The usability part was already sent in the immediate report, so it is cleared and this
        // report carries only the statistics.
        model.usability = null;

        return model;
    }

    private void reportModel(ErrorReporter reporter, TrackerModel model) throws Exception {
        String text = JSON.toJSONString(model);

        TixelLog.error(TAG, text);

        // Sent under the same name and key as the immediate report in publishUsability.
        reporter.trackEvent("Tixel", "data", text);

        broadcastDebug(text);
    }

    private static void logError(Throwable error) throws Exception {
        TixelLog.errorFormatWithThrowable(TAG, error, "");
    }

    @Override
    public void setTimed(boolean enabled) {
        audioMonitored = enabled;
    }

    @Override
    public void setActive(boolean enabled) {
        videoMonitored = enabled;
    }

    @Override
    public void logDebug(String event) {
        // Saves the start time so a later result for the same event can compute a duration.
        this.actionStartTimes.put(event, SystemClock.elapsedRealtime());
        Usability u = new Usability();
        u.action = event;
        u.status = "start";
        publishUsability(u);
    }

    @Override
    public void logError(String event) {
        this.logEventResult(event, true, null);
    }

    @Override
    public void logEventWithParams(String status, Map<String, Object> extras) {
        trackResultWithParams(status, true, null, extras);
    }

    @Override
    public void logEventResult(String event, boolean status, Throwable error) {
        this.trackResultWithParams(event, status, error, null);
    }

    public void trackResultWithParams(String event, boolean status, Throwable error, Map<String, Object> extras) {
        // No start entry makes s 0, so the time covers the whole elapsed realtime; entries are
        // kept, so repeated results for one event all measure from the same start.
        long s = this.actionStartTimes.get(event) == null ? 0 : this.actionStartTimes.get(event);
        long e = SystemClock.elapsedRealtime();
        long d = e - s;
        Usability u = new Usability();
        u.action = event;
        u.status = status ? "succeed" : "failed";
        // Milliseconds become seconds as a string; a start at 5000 and an end at 7500 give 2500
        // ms, which is "2.5".
        u.time = String.valueOf(1F * d / 1000);
        // Error details are filled only when an error is given; otherwise those fields stay unset.
        if (error != null) {
            u.errorCode = ErrorCodes2.mapToErrorCode(error);
            u.sErrorCode = ErrorCodes2.getPlatformErrorCode(error);
            u.errorDesc = ErrorCodes2.getErrorMessage(error);
        }
        if (extras != null) {
            u.result.putAll(extras);
        }
        publishUsability(u);
    }

    @Override
    public void logFeatureUse(String feature) {
        // Publishes only the action, with no time and no status.
        logDebugWithValue(feature, (String) null);
    }

    @Override
    public void logDebugWithValue(String event, String time) {
        Usability u = new Usability();
        u.action = event;
        u.time = time;
        publishUsability(u);
    }

    /**
     * Synchronized so models from different threads are built and reported one at a time.
     */
    private synchronized void publishUsability(@NonNull Usability usability) {
        TrackerModel model = new TrackerModel();
        model.usability = usability;
        model.bizInfo = this.session.getExtras();
        TixelDocument document = this.session.getPreparedProject().getDocument();
        model.fileSource = resolveFileSource(document);
        model.mediaType = resolveMediaType(document);
        model.missionId = this.session.getMission().id;
        SubMission subcribe = this.session.getSubmission();
        if (subcribe != null) {
            model.missionType = subcribe.getType();
        }
        // The whole document is attached only for export and import actions.
        boolean document_report = isExportOrImport(usability.action);
        // The sub-mission id is the mission's sequence number written as a string.
        model.subMissionId = String.valueOf(this.session.getMission().getSequence());
        model.deviceLevel = deviceLevel;
        model.document = document_report ? document : null;
        String text = JSON.toJSONString(model);

        TixelLog.error(TAG, text);

        reporter.trackEvent("Tixel", "data", text);

        broadcastDebug(text);

        // onNext is moved onto the main thread because a subject does not serialize calls arriving
        // from several threads at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                trackerSubject.onNext(model);
            }
        });
    }

    private void broadcastDebug(String text) {
        // The broadcast is sent only when isDebuggable returned true at construction.
        if (debugEnabled) {
            Intent intent = new Intent("com.taobao.taopai.ACTION_DEBUG_STATISTICS");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private Single<Performance> collectPerformance() {
        // The single succeeds when the performance monitor hands its info to the callback.
        return Single.create(this::fillPerformance);
    }

    private void fillPerformance(SingleEmitter<Performance> emitter) throws Exception {
        performanceMonitor.recordPerformanceInfo(pi -> fillPerformanceInfo(emitter, pi));
    }

    private static void fillPerformanceInfo(SingleEmitter<Performance> emitter, PerformanceMonitor.PerformanceInfo ip) {
        Performance performance = new Performance();

        Memory memory = new Memory();
        // Copies the monitor's memory, battery and CPU readings into the report beans.
        memory.appUsage = ip.memory;
        memory.increment = ip.memoryIncrement;
        performance.memory = memory;

        Batteries batteries = new Batteries();
        batteries.remain = ip.batteryRemain;
        performance.batteries = batteries;

        Cpu cpu = new Cpu();
        cpu.use = ip.cpuUsage;
        performance.cpu = cpu;

        emitter.onSuccess(performance);
    }

    private Single<FaceDetectResult> collectSessionState() {
        return Single.create(this::fillSessionState);
    }

    private void fillSessionState(SingleEmitter<FaceDetectResult> emitter) throws Exception {
        // Without monitoring, an empty result is emitted at once so the zip can still complete.
        if (this.audioMonitored) {
            this.session.getFaceCollector().start(v -> emitFaceState(emitter, v));
        } else {
            FaceDetectResult v = new FaceDetectResult();
            emitter.onSuccess(v);
        }
    }

    private static void emitFaceState(SingleEmitter<FaceDetectResult> emitter, FaceDetectResult v) {
        emitter.onSuccess(v);
    }

    private Single<RenderStats> collectRenderState() {
        return Single.create(this::fillRenderState);
    }

    private void fillRenderState(SingleEmitter<RenderStats> emitter) throws Exception {
        // The same rule applies to render statistics: without monitoring, empty stats let the zip
        // finish.
        if (this.videoMonitored) {
            this.session.getTracker().start(r -> emitRender(emitter, r));
        } else {
            emitter.onSuccess(new RenderStats());
        }
    }

    private static void emitRender(SingleEmitter<RenderStats> emitter, RenderStats r) {
        emitter.onSuccess(r);
    }

    private static boolean isDebuggable(Context context) {
        // Tests one bit of the application flags; true when that bit is set.
        return (context.getApplicationInfo().flags & 0x02) > 0;
    }

    private static int queryDeviceLevel() throws Throwable {
        return com.ali.alihadeviceevaluator.AliHAHardware.getInstance()
                .getOutlineInfo().deviceLevel;
    }

    private static int queryDeviceLevelSafe() {
        try {
            return queryDeviceLevel();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    private static boolean isExportOrImport(String action) {
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (action == null) return false;
        switch (action) {
            case "export": {
                return true;
            }
            case "import": {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Nullable
    private String resolveFileSource(@NonNull DomDocument document) {
        // An empty original path on the video track means "record", any other path means "import";
        // an image track decides only when its path is empty.
        VideoTrack track = TrackFinder.findVideoTrack(document);
        if (track != null) {
            return TextUtils.isEmpty(track.getOriginalPath()) ? "record" : "import";
        }
        ImageTrack imageTrack = TrackFinder.findTrackByClass(document.getDocumentElement(), ImageTrack.class);
        if (imageTrack != null) {
            if (TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                return "record";
            }
        }
        // With no track deciding, a RECORE sub-mission gives null and everything else gives
        // "import".
        if (SubMission.RECORE == this.session.getSubmission()) {
            return null;
        }
        return "import";
    }

    @NonNull
    private String resolveMediaType(@NonNull DomDocument document) {
        // The session's usage hint wins; only an unspecified usage is logged, reported, and then
        // guessed from whether a video track exists.
        String mediaType = resolveUsageHint();
        if (mediaType != null) {
            return mediaType;
        }
        TixelLog.warn(TAG, "unspecified usage hint");
        reporter.reportMessage("UNSPECIFIED_SESSION_USAGE");
        VideoTrack track = TrackFinder.findVideoTrack(document);
        if (track != null) {
            return "video";
        }
        return "image";
    }

    @Nullable
    private String resolveUsageHint() {
        SessionUsage usage = this.session.getUsage();
        // Image usages map to "image" and video usages to "video"; any value not listed gives
        // "unknown".
        switch (usage) {
            case UNSPECIFIED: {
                return null;
            }
            case IMAGE_CAPTURE:
            case IMAGE_EDIT:
            case IMAGE_PREVIEW: {
                return "image";
            }
            case VIDEO_IMPORT:
            case VIDEO_CAPTURE:
            case VIDEO_EDIT:
            case VIDEO_PREVIEW:
            case VIDEO_EXPORT: {
                return "video";
            }
        }
        return "unknown";
    }
}
