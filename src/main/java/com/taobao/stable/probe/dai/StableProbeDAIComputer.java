/*
 * Sends one StableProbeDAIInput to four sinks in turn: the DAI model compute, the monitor
 * provider, the runtime exception handler and the error log. Each sink is a cold Observable that
 * checks its own switches, performs its side effect if allowed, then emits the input and
 * completes. Completion lets concatArray move on to the next sink. All four run on the computation
 * scheduler. The caller's StableProbeDAIObsever is told onComplete once the chain ends, whether
 * normally or by error. The three switch flags are read from TBMsgStableProbeConfig when the class
 * is initialised, so config changes after that are not seen here.
 */
package com.taobao.stable.probe.dai;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.DaiMonitorParam;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.init.TBMsgInitializer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAICallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

@Keep
public class StableProbeDAIComputer {

    private static final String TAG = "StableProbeDAIComputer";


    /**
     * reportDAIObservable computes only when a model is registered under this name.
     */
    private static final String CCP_IM_PATH_DETECT_MODEL_WORKER = "ccp_im_path_detect_model_worker";

    /**
     * These static finals are evaluated once during class initialisation, so the first use of this
     * class reads the config.
     */
    private static final boolean isOpenDAI = TBMsgStableProbeConfig.isOpenDAI();

    private static final boolean isMonitorDAI = TBMsgStableProbeConfig.isMonitorDAI();

    private static final boolean isOpenDAILearningModel = TBMsgStableProbeConfig.isOpenDAILearningModel();

    /**
     * DAI数据异步化
     */
    public static void input(final StableProbeDAIInput daiInput, final StableProbeDAIObsever daiObsever) {
        // Building these Observables has no side effects yet; each sink's work starts only when
        // concatArray subscribes to it.
        Observable<StableProbeDAIInput> reportDAIObservable = reportDAIObservable(daiInput);
        Observable<StableProbeDAIInput> reportExceptionObservable = reportExceptionObservable(daiInput);
        Observable<StableProbeDAIInput> reportSlsObservable = reportSlsObservable(daiInput);
        Observable<StableProbeDAIInput> reportTlogObservable = reportTlogObservable(daiInput);

        // concatArray subscribes to each source only after the previous one completes, so the
        // order is DAI, then monitor, then exception, then log. If one source throws, onError
        // fires and the later sources are skipped.
        Observable.concatArray(reportDAIObservable, reportSlsObservable, reportExceptionObservable, reportTlogObservable)
                .subscribeOn(Schedulers.computation()).subscribe(new Observer<StableProbeDAIInput>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(StableProbeDAIInput allInfo) {
                // On a normal run this is logged four times, once per sink, because each sink
                // emits the input exactly once.
                StableProbeLog.link(TAG + "_onTriggerReport onNext");
            }

            @Override
            public void onError(Throwable throwable) {
                StableProbeLog.link(TAG + "_onTriggerReport onError " + throwable.getMessage());
                // The caller gets onComplete even on error, so it can finish its own work either
                // way; a null observer is allowed.
                if (daiObsever != null) {
                    daiObsever.onComplete();
                }
            }

            @Override
            public void onComplete() {
                StableProbeLog.link(TAG + "_onTriggerReport onComplete");
                if (daiObsever != null) {
                    daiObsever.onComplete();
                }
            }
        });
    }

    private static Observable<StableProbeDAIInput> reportDAIObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emit) throws Exception {
                // All three conditions must hold: both switches on and the model registered under
                // CCP_IM_PATH_DETECT_MODEL_WORKER.
                if (isOpenDAI && isMonitorDAI && DAI.getRegisteredModel(CCP_IM_PATH_DETECT_MODEL_WORKER) != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("traceid", daiInput.traceid);
                    data.put("type", daiInput.type);
                    data.put("patch", daiInput.patch);
                    data.put("ext", daiInput.ext);
                    // The compute result is not used here; the callback is an empty anonymous
                    // DAICallback.
                    DAI.runCompute(CCP_IM_PATH_DETECT_MODEL_WORKER, data, new DAICallback() {});
                }
                // Emitting and completing whether or not compute ran keeps the concat chain moving
                // to the next sink.
                emit.onNext(daiInput);
                emit.onComplete();
            }
        });
    }

    private static Observable<StableProbeDAIInput> reportExceptionObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emit) throws Exception {
                // Users with id 0 or below are never reported, because the sampling below depends
                // on a positive id.
                if (isOpenDAI && isOpenDAILearningModel && TBMsgInitializer.getUserID() > 0) {
                    // For example, with sampling 10, id 1205 gives 5 < 10 and is reported, while
                    // id 123489 gives 89 and is skipped. The sampling value is re-read from config
                    // on each call.
                    boolean sampleShow = (TBMsgInitializer.getUserID() % 100) < TBMsgStableProbeConfig.getDAISampling();
                    if (sampleShow) {
                        MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
                        Map<String, String> params = new HashMap<>();
                        // The input is stored as a fastjson string here; the monitor report stores
                        // the object itself.
                        params.put("input", JSON.toJSONString(daiInput));
                        exceptionInfo.setmExtParams(params);
                        exceptionInfo.setTraceId(String.valueOf(21001));
                        exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_MONITOR_TERMINATOR);
                        IRTExceptionHandler mRTExceptionReport = ConfigManager.getInstance().getRTExceptionHandler();
                        // A missing handler skips the report, but the log line below is still
                        // written.
                        if (mRTExceptionReport != null) {
                            mRTExceptionReport.onRTException(exceptionInfo);
                        }
                        StableProbeLog.link(TAG + "_reportExceptionObservable exception : ", exceptionInfo);
                    }
                }
                emit.onNext(daiInput);
                emit.onComplete();
            }
        });
    }

    private static Observable<StableProbeDAIInput> reportSlsObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emit) throws Exception {
                // This is the same gate and sampling as the exception report, so for a given user
                // both reports are sent or neither is.
                if (isOpenDAI && isOpenDAILearningModel && TBMsgInitializer.getUserID() > 0) {
                    boolean sampleShow = (TBMsgInitializer.getUserID() % 100) < TBMsgStableProbeConfig.getDAISampling();
                    if (sampleShow) {
                        String errorCode = String.valueOf(21001);
                        // For an input of type "x", errorMsg becomes "21001_x".
                        String errorMsg = errorCode + "_" + daiInput.type;
                        Map<String, Object> info = new HashMap<>();
                        info.put("input", daiInput);
                        DaiMonitorParam param = new DaiMonitorParam.Builder("TBMsgStableProbe", daiInput.type, errorCode, errorMsg)
                                .extInfo(info)
                                .build();
                        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
                        // When no monitor adapter is configured, only the log line below is
                        // written.
                        if (monitorProvider != null) {
                            monitorProvider.daiMonitor(param);
                        }
                        StableProbeLog.link(TAG + "_reportSlsObservable sls : ", param);
                    }
                }
                emit.onNext(daiInput);
                emit.onComplete();
            }
        });
    }

    private static Observable<StableProbeDAIInput> reportTlogObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emit) throws Exception {
                // No user-id or sampling check applies here, so every input is logged whenever
                // both switches are on.
                if (isOpenDAI && isOpenDAILearningModel) {
                    // The input is written at error level as a fastjson string through MessageLog.
                    MessageLog.e(TAG + "_reportTlogObservable", JSON.toJSONString(daiInput));
                    StableProbeLog.link(TAG + "_reportTlogObservable");
                }
                emit.onNext(daiInput);
                emit.onComplete();
            }
        });
    }
}
