/*
 * Runs the send-message open points registered for a bizType and bizCode around a message send.
 * Before a send, each point gets the model list in turn and may replace it, and the final list
 * goes to the caller's callback. After a send, each point is told the send progress. Both paths
 * look the points up through DataOpenPointManager and run their work as a task on a new
 * ChainScheduler.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import android.util.Log;

import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IMsgSendBeforeCallback;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;
import java.util.Map;

public class SendMessageOpenPointHelper {
    private static final String TAG = "SendMessageOpenPointHelper";

    /**
     * The callback receives the list the last open point delivers (the original messageModelList
     * on error) and wxExtInfo. It runs on the calling thread when no points exist, otherwise on
     * the chain scheduler.
     */
    public static void dealSendMessageBeforeAction(final String bizType, final String bizCode, final List<SendMessageModel> messageModelList, final Map<String, Object> wxExtInfo, final IMsgSendBeforeCallback callback) {

        final List<IBaseSdkPoint> pointList = DataOpenPointManager.getInstance().getOpenPointInstance(bizType, bizCode, ISendMessageOpenSdkPoint.class);
        // A null list calls the callback at once with the untouched inputs. An empty but non-null
        // list still goes through the scheduler and the chain, which then emits messageModelList
        // unchanged.
        if (pointList == null) {
            callback.callback(messageModelList, wxExtInfo);
            return;
        }

        new AbstractChainExecutor.ChainScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                // Seeds the chain with the caller's list as its single starting value.
                OnSubscribe<List<SendMessageModel>> onSubscribe = new OnSubscribe<List<SendMessageModel>>() {
                    @Override
                    public void call(Subscriber<? super List<SendMessageModel>> subscriber) {
                        subscriber.onNext(messageModelList);
                        subscriber.onCompleted();
                    }
                };

                // Chain every open point so each one runs after the previous has delivered its result
                Observable<List<SendMessageModel>> parentObserable = Observable.create(onSubscribe);
                for (final IBaseSdkPoint baseSdkPoint : pointList) {
                    // Each flatMap stage receives the list the stage before it produced, so a
                    // point sees changes made by earlier points. For points P1 and P2, P2 gets
                    // whatever P1 passed to its callback.
                    parentObserable = parentObserable.flatMap(new Func1<List<SendMessageModel>, Observable<? extends List<SendMessageModel>>>() {
                        @Override
                        public Observable<? extends List<SendMessageModel>> call(final List<SendMessageModel> sendMessageModels) {
                            final OnSubscribe<List<SendMessageModel>> onSubscribe = new OnSubscribe<List<SendMessageModel>>() {
                                @Override
                                public void call(final Subscriber<? super List<SendMessageModel>> subscriber) {
                                    // A point that returns true takes over this stage and must
                                    // later call onCallBackData to pass its list on. Until it
                                    // does, nothing reaches the next stage.
                                    boolean result = ((ISendMessageOpenSdkPoint) baseSdkPoint).onMsgSendBefore(sendMessageModels, new OpenPointCallBack<List<SendMessageModel>>() {
                                        @Override
                                        public void onCallBackData(List<SendMessageModel> data) {
                                            subscriber.onNext(data);
                                            subscriber.onCompleted();
                                        }
                                    });
                                    // On false the stage forwards its input list unchanged, so a
                                    // point that declines leaves the list as it was.
                                    if (!result) {
                                        subscriber.onNext(sendMessageModels);
                                        subscriber.onCompleted();
                                    }
                                }
                            };

                            return Observable.create(onSubscribe);
                        }
                    });
                }

                // The models in onNext are kept; only completion or error triggers the
                // callback.
                parentObserable.subscribe(new Subscriber<List<SendMessageModel>>() {
                    // Starts as the caller's list, so completion without any onNext still reports
                    // that list rather than null.
                    private List<SendMessageModel> result = messageModelList;

                    @Override
                    public void onCompleted() {
                        MessageLog.i(TAG, "openPoint  all onCompeleted");
                        callback.callback(result, wxExtInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In debug builds the error is rethrown wrapped and the callback is not
                        // reached. Otherwise it is logged and the callback gets the original list,
                        // dropping any changes the points made.
                        if (Env.isDebug()) {
                            throw new RuntimeException(e);
                        }
                        MessageLog.e(TAG, "openPoint.onError(" + Log.getStackTraceString(e));
                        callback.callback(messageModelList, wxExtInfo);
                    }

                    @Override
                    public void onNext(List<SendMessageModel> models) {
                        result = models;
                    }
                });
            }
        });
    }

    /**
     * Notifies each point after a send. There is no result to collect, so nothing is chained and
     * no callback is taken.
     */
    public static void dealSendMessageAfterAction(String bizType, String bizCode, List<SendMessageProgress> messageModelList) {
        final List<IBaseSdkPoint> pointList = DataOpenPointManager.getInstance().getOpenPointInstance(bizType, bizCode, ISendMessageOpenSdkPoint.class);
        if (pointList == null) {
            return;
        }

        new AbstractChainExecutor.ChainScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                // Points are called one after another inside the scheduler task. The catch logs a
                // failing point and lets later points still run, except in debug builds, where the
                // rethrow ends the loop.
                for (final IBaseSdkPoint baseSdkPoint : pointList) {
                    try {
                        ((ISendMessageOpenSdkPoint) baseSdkPoint).onMsgSendAfter(messageModelList, null);
                    } catch (Throwable e) {
                        if (Env.isDebug()) {
                            throw new RuntimeException(e);
                        }
                        MessageLog.e(TAG, "error is " + Log.getStackTraceString(e));
                    }
                }

            }
        });
    }
}
