/*
 * Records usability events for one editing mission and reports them through a Tracker. Each commit
 * builds a TrackerModel from the session (business info, source and media type, mission ids,
 * device level, and the document for import and export), sends it at once as JSON and, on the main
 * thread, feeds it into a debounced subject. After three quiet seconds the latest model is
 * enriched with performance, render and face-detection figures gathered asynchronously, then sent
 * again with its usability cleared. In debuggable apps every JSON payload is also broadcast
 * locally to a debug view.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bean.tracker.Batteries;
import com.taobao.taopai.business.bean.tracker.Cpu;
import com.taobao.taopai.business.bean.tracker.Memory;
import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.bean.tracker.Render;
import com.taobao.taopai.business.bean.tracker.SubRender;
import com.taobao.taopai.business.bean.tracker.TrackerModel;
import com.taobao.taopai.business.bean.tracker.Usability;
import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.FaceDetectCollector;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.tracking.ExceptionSupport;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultTixelMission extends TixelMission {

    public static final String TAG = "TixelMission";

    private final Tracker tracker;

    private DefaultSessionClient mSessionClient;

    private PerformanceCapturer mPerformanceCapturer;

    /**
     * Read when a debounced report subscribes; when false, the matching collector is not started
     * and an empty info object stands in for its result.
     */
    private boolean mNeedFaceCollector = false;
    private boolean mNeedCompositorCollector = false;

    //資訊顯示

    private boolean mDebugStatistics;
    private LocalBroadcastManager mBroadcastManager;

    // 存储每个功能开始的时间
    private Map<String, Long> mStartTimeMap = new HashMap<>();

    /**
     * Used only to hand models to the subject on the main thread.
     */
    private final Handler mainHandler;

    private final PublishSubject<TrackerModel> publishSubject;

    /**
     * Read once at construction; 0 when the hardware query fails.
     */
    private final int mDeviceLevel;

    public DefaultTixelMission(SessionClient sessionClient, Tracker tracker) {
        super();
        this.tracker = tracker;
        // The client must be a DefaultSessionClient, or this cast throws ClassCastException.
        mSessionClient = (DefaultSessionClient) sessionClient;
        mPerformanceCapturer = new PerformanceCapturer(mSessionClient);

        Context context = mSessionClient.getContext();
        mDebugStatistics = isDebuggable(context);
        mBroadcastManager = LocalBroadcastManager.getInstance(context);


        mainHandler = new Handler(Looper.getMainLooper());

        publishSubject = PublishSubject.create();
        // Debounce keeps only the latest model of a burst: commits at 0 s, 1 s and 2 s yield one
        // enriched report, for the 2 s model, at about 5 s.
        publishSubject.debounce(3, TimeUnit.SECONDS)
                .flatMapSingle(trackerModel -> {
                            // zip waits for all three collectors and combines their results, so a
                            // report is sent only after every Single has succeeded.
                            return Single.zip(createPerformanceObservable(),
                                             createFaceObservable(),
                                             createCompositorObservable(),
                                             (performance, faceCollectorInfo, compositorInfo) -> {
                                                 trackerModel.performance = performance;
                                                 Render render = new Render();
                                                 // The three compositor sub-renders share one frame
                                                 // count with total, face-and-sticker and filter
                                                 // times; face detection uses its own count and time.
                                                 render.process = new SubRender(compositorInfo.frameCount, compositorInfo.totalTime);
                                                 render.beauty = new SubRender(compositorInfo.frameCount, compositorInfo.stepFaceAndSticker);
                                                 render.filter = new SubRender(compositorInfo.frameCount, compositorInfo.stepFilter);
                                                 render.faceDetection = new SubRender(faceCollectorInfo.count, faceCollectorInfo.time);
                                                 trackerModel.render = render;
                                                 // Usability is cleared so the enriched report
                                                 // carries performance and render data rather than
                                                 // the event already sent.
                                                 trackerModel.usability = null;
                                                 return trackerModel;
                                             });
                        }
                ).subscribe(new Consumer<TrackerModel>() {
                    @Override
                    public void accept(TrackerModel trackerModel) throws Exception {
                        String jsonStr = JSON.toJSONString(trackerModel);

                        Log.e(TAG, jsonStr);

                        tracker.sendEvent("Tixel", "data", jsonStr);

                        sendMessageToDebugView(jsonStr);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.fe(TAG, throwable, "");
                    }
                });
        mDeviceLevel = getDeviceLevel();
    }

    @Override
    public void setNeedFaceCollector(boolean flag) {
        mNeedFaceCollector = flag;
    }

    @Override
    public void setNeedCompositorCollector(boolean flag) {
        mNeedCompositorCollector = flag;
    }

    @Override
    public void functionStart(String functionName) {
        // Start times are elapsedRealtime milliseconds keyed by name; a repeated start overwrites
        // the earlier one, and a "start" event is also sent right away.
        mStartTimeMap.put(functionName, SystemClock.elapsedRealtime());
        Usability usability = new Usability();
        usability.action = functionName;
        usability.status = "start";
        commitInternal(usability);
    }

    @Override
    public void functionEnd(String functionName) {
        functionEnd(functionName, true, null);
    }

    @Override
    public void functionEnd(String functionName, Map<String, Object> result) {
        functionEnd(functionName, true, null, result);
    }

    @Override
    public void functionEnd(String actionName, boolean actionSuccess, Throwable exceptionThrown) {
        functionEnd(actionName, actionSuccess, exceptionThrown, null);
    }

    public void functionEnd(String actionName, boolean actionSuccess, Throwable exceptionThrown, Map<String, Object> result) {
        // With no recorded start the time counts from 0, i.e. from boot; the entry is not removed,
        // so a second end for the same name measures from the same start.
        long start = mStartTimeMap.get(actionName) == null ? 0 : mStartTimeMap.get(actionName);
        long end = SystemClock.elapsedRealtime();
        long diff = end - start;

        Usability usability = new Usability();
        usability.action = actionName;
        usability.status = actionSuccess?"succeed":"failed";
        // Milliseconds become a seconds string, e.g. 1500 ms gives "1.5".
        usability.time = String.valueOf(diff * 1.0f / 1000);

        // Unified code, platform code and message all come from ExceptionSupport.
        if (exceptionThrown != null) {
            usability.errorCode = ExceptionSupport.toUnifiedErrorCode(exceptionThrown);
            usability.sErrorCode = ExceptionSupport.getPlatformErrorCode(exceptionThrown);
            usability.errorDesc = ExceptionSupport.getMessage(exceptionThrown);
        }

        if (result != null) {
            usability.result.putAll(result);
        }

        commitInternal(usability);
    }

    @Override
    public void commit(String eventName) {
        commit(eventName, null);
    }

    @Override
    public void commit(String eventName, String time) {
        Usability usability = new Usability();
        usability.action = eventName;
        // time may be null, as the one-argument commit passes.
        usability.time = time;
        commitInternal(usability);
    }


    /**
     * Synchronized so concurrent commits build and send models one at a time; the subject is fed
     * only from the main thread via mainHandler.
     */
    private synchronized void commitInternal(@NonNull final Usability usability) {
        final TrackerModel trackerModel = new TrackerModel();
        trackerModel.usability = usability;
        trackerModel.bizInfo = mSessionClient.getBizInfo();
        // The project and its document must be present, since source and media type both inspect
        // its tracks.
        TixelDocument document = mSessionClient.getProject().getDocument();
        trackerModel.fileSource = getSourceType(document);
        trackerModel.mediaType = getMediaType(document);

        trackerModel.missionId = mSessionClient.getMission().id;

        SubMission subMission = mSessionClient.getSubMission();
        if (subMission != null) {
            trackerModel.missionType = subMission.getType();
        }
        boolean isImportantAction = isActionImportant(usability.action);
        // subMissionId is the mission's sequence number as a string.
        trackerModel.subMissionId = String.valueOf(mSessionClient.getMission().getSequence());
        trackerModel.deviceLevel = mDeviceLevel;
        // The full document is attached only for the "export" and "import" actions.
        trackerModel.document = isImportantAction?document:null;

        String jsonStr = JSON.toJSONString(trackerModel);

        Log.e(TAG, jsonStr);

        tracker.sendEvent("Tixel", "data", jsonStr);

        sendMessageToDebugView(jsonStr);
        // The instance posted here is the one just serialized; the debounced path later mutates
        // this same object.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                publishSubject.onNext(trackerModel);
            }
        });

    }

    private void sendMessageToDebugView(String message) {
        if (mDebugStatistics) {
            // A local broadcast stays inside the app process; the JSON travels in EXTRA_TEXT.
            Intent intent = new Intent("com.taobao.taopai.ACTION_DEBUG_STATISTICS");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            mBroadcastManager.sendBroadcast(intent);
        }
    }

    private Single<Performance> createPerformanceObservable() {
        return Single.create(new SingleOnSubscribe<Performance>() {
            @Override
            public void subscribe(SingleEmitter<Performance> emitter) throws Exception {
                // The Single succeeds from the capturer's background thread once sampling ends.
                mPerformanceCapturer.recordPerformanceInfo(new PerformanceCapturer.OnPerformanceListener() {
                    @Override
                    public void onComplete(PerformanceCapturer.PerformanceInfo info) {
                        Memory memory = new Memory();
                        memory.appUsage = info.memory;
                        memory.increment = info.memoryIncrement;

                        Batteries batteries = new Batteries();
                        batteries.remain = info.batteryRemain;

                        Cpu cpu = new Cpu();
                        cpu.use = info.cpuUsage;

                        Performance performance = new Performance();
                        performance.memory = memory;
                        performance.batteries = batteries;
                        performance.cpu = cpu;

                        emitter.onSuccess(performance);
                    }
                });
            }
        });
    }


    private Single<FaceDetectCollector.FaceCollectorInfo> createFaceObservable() {

        return Single.create(new SingleOnSubscribe<FaceDetectCollector.FaceCollectorInfo>() {
            @Override
            public void subscribe(final SingleEmitter<FaceDetectCollector.FaceCollectorInfo> emitter) throws Exception {
                // With the collector off an empty info is emitted at once, so zip can still
                // complete.
                if (!mNeedFaceCollector) {
                    emitter.onSuccess(new FaceDetectCollector.FaceCollectorInfo());
                    return;
                }

                mSessionClient.getFaceDetectCollector().start(new FaceDetectCollector.OnFaceDetectCollectorListener() {
                    @Override
                    public void onComplete(FaceDetectCollector.FaceCollectorInfo info) {
                        emitter.onSuccess(info);
                    }
                });
            }
        });
    }


    private Single<CompositorCollector.CompositorInfo> createCompositorObservable() {
        return Single.create(new SingleOnSubscribe<CompositorCollector.CompositorInfo>() {
            @Override
            public void subscribe(final SingleEmitter<CompositorCollector.CompositorInfo> emitter) throws Exception {
                if (!mNeedCompositorCollector) {
                    emitter.onSuccess(new CompositorCollector.CompositorInfo());
                    return;
                }
                mSessionClient.getCompositorCollector().start(new CompositorCollector.OnCompositorCollectorListener() {
                    @Override
                    public void onComplete(CompositorCollector.CompositorInfo info) {
                        emitter.onSuccess(info);
                    }
                });
            }
        });
    }

    private static boolean isDebuggable(Context context) {
        // True when the application info has FLAG_DEBUGGABLE set.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }


    private static int getDeviceLevelHA() throws Throwable {
        AliHAHardware aliHAHardware = AliHAHardware.getInstance();
        return aliHAHardware.getOutlineInfo().deviceLevel;
    }

    private static int getDeviceLevel() {
        int deviceLevel = 0;
        try {
            // Any Throwable from the hardware library is swallowed, leaving 0.
            deviceLevel = getDeviceLevelHA();
        } catch (Throwable ignore) {
        }

        return deviceLevel;
    }

    private static boolean isActionImportant(String action) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case "export":
            case "import":
                return true;
        }

        return false;
    }

    @Nullable
    private String getSourceType(@NonNull Document document) {
        // A video track with an empty original path counts as recorded, otherwise imported. With
        // no video, an empty-path image track means recorded; a RECORE sub-mission otherwise
        // returns null because the source cannot be told; everything else is "import".
        VideoTrack videoTrack = ProjectCompat.findFirstVideoTrack(document);
        if (null != videoTrack) {
            if (TextUtils.isEmpty(videoTrack.getOriginalPath())) {
                return "record";
            }
        } else {
            ImageTrack imageTrack = ProjectCompat.findByType(document.getDocumentElement(), ImageTrack.class);
            if (imageTrack != null && TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                return "record";
            }

            if (SubMission.RECORE == mSessionClient.getSubMission()) {
                // 无法判断是 record 还是 导入
                return null;
            }
        }


        return "import";
    }

    @NonNull
    private String getMediaType(@NonNull Document document) {

        // The usage hint wins; only UNSPECIFIED falls back to the tracks, after the missing hint
        // is reported.
        String mediaType = getMediaTypeBySessionUsage();
        if (null != mediaType) {
            return mediaType;
        }

        Log.w(TAG, "unspecified usage hint");
        tracker.sendMessage("UNSPECIFIED_SESSION_USAGE");

        // With no hint, any video track makes it "video", otherwise "image".
        VideoTrack videoTrack = ProjectCompat.findFirstVideoTrack(document);
        if (null != videoTrack) {
            return "video";
        }

        return "image";
    }

    @Nullable
    private String getMediaTypeBySessionUsage() {
        SessionUsage sessionUsage = mSessionClient.getUsageHint();
        // Image usages map to "image", video usages including import and export to "video",
        // UNSPECIFIED to null, and any other value to "unknown".
        switch (sessionUsage) {
            case IMAGE_CAPTURE:
            case IMAGE_EDIT:
            case IMAGE_PREVIEW:
                return "image";
            case VIDEO_IMPORT:
            case VIDEO_CAPTURE:
            case VIDEO_EDIT:
            case VIDEO_PREVIEW:
            case VIDEO_EXPORT:
                return "video";
            case UNSPECIFIED:
                return null;
            default:
                return "unknown";
        }
    }
}
