/*
 * Runs the registered send open points for an identifier and channel type around message sending.
 * Before sending, the points form a chain in which each one receives the list produced by the
 * previous one, and the final list goes to the IMsgSendBeforeCallback. After sending, each point
 * is notified in turn with the progress list and no callback. Both paths run through
 * AbstractChainExecutor.ChainScheduler. When no points are registered, the before path calls back
 * directly.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import android.util.Log;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IMsgSendBeforeCallback;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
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
     * The callback receives the possibly rewritten list together with the ext map, which is passed
     * through unchanged.
     */
    public static void dealSendMessageBeforeAction(String identifier, String channelType, final List<SendMessageModel> messageModelList, final Map<String, Object> ext, final IMsgSendBeforeCallback callback) {
        final List<IBaseSdkPoint> pointList = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, channelType, ISendMessageOpenSdkPoint.class);
        // With no points, the callback runs on the calling thread; otherwise it is invoked from
        // the chain started on the scheduler. An empty but non-null list of points also delivers
        // the original list, through the seed below.
        if(pointList == null){
            callback.callback(messageModelList, ext);
            return;
        }
        new AbstractChainExecutor.ChainScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                // Seed of the chain, which emits the original list once and then completes.
                Observable<List<SendMessageModel>> observable = Observable.create(new OnSubscribe<List<SendMessageModel>>() {
                    @Override
                    public void call(Subscriber<? super List<SendMessageModel>> subscriber) {
                        subscriber.onNext(messageModelList);
                        subscriber.onCompleted();
                    }
                });

                // each open point may rewrite the list before it is handed on to the next one
                for(final IBaseSdkPoint sendMessageOpenSdkPoint : pointList){
                    // Example with two points: A returns false, so its step emits the list it was
                    // given; B returns true and calls back with list L2, so L2 reaches the
                    // subscriber.
                    observable = observable.flatMap(new Func1<List<SendMessageModel>, Observable<? extends List<SendMessageModel>>>() {
                        @Override
                        public Observable<? extends List<SendMessageModel>> call(final List<SendMessageModel> sendMessageModelList) {
                            return Observable.create(new OnSubscribe<List<SendMessageModel>>() {
                                @Override
                                public void call(final Subscriber<? super List<SendMessageModel>> subscriber) {
                                    // A point that returns true takes over its step: the helper
                                    // emits nothing for it, and only that point's
                                    // OpenPointCallBack moves the chain on.
                                    boolean handle = ((ISendMessageOpenSdkPoint)sendMessageOpenSdkPoint).onMsgSendBefore(sendMessageModelList, new OpenPointCallBack<List<SendMessageModel>>() {
                                        @Override
                                        public void onCallBackData(List<SendMessageModel> s) {
                                            subscriber.onNext(s);
                                            subscriber.onCompleted();
                                        }
                                    });
                                    // False means the point declined, so the list it received
                                    // passes on unchanged.
                                    if(!handle){
                                        subscriber.onNext(sendMessageModelList);
                                        subscriber.onCompleted();;
                                    }
                                }
                            });
                        }
                    });
                }
                observable.subscribe(new Subscriber<List<SendMessageModel>>() {
                    // Starts as the input list, so if nothing is emitted before completion, the
                    // original list is delivered.
                    private List<SendMessageModel> result = messageModelList;

                    @Override
                    public void onCompleted() {
                        MessageLog.i(TAG, "openPoint  all onCompeleted");
                        // callback gets the list produced by the last point.
                        callback.callback(result, ext);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In debug builds the error is rethrown from the subscriber; otherwise it
                        // is logged and the callback still runs, with the original list rather
                        // than any partially rewritten one.
                        if(Env.isDebug()){
                            throw new RuntimeException(e);
                        }
                        MessageLog.e(TAG, "openPoint.onError(" + Log.getStackTraceString(e));
                        callback.callback(messageModelList, ext);
                    }

                    @Override
                    public void onNext(List<SendMessageModel> o) {
                        // Overwrites on every emission, so only the most recent value is kept.
                        result = o;
                    }
                });

            }
        });
    }

    /**
     * Reports nothing back to the caller; each point's return value and any callback data are
     * discarded.
     */
    public static void dealSendMessageAfterAction(String identifier, String channelType, final List<SendMessageProgress> messageModelList){
        final List<IBaseSdkPoint> pointList = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, channelType, ISendMessageOpenSdkPoint.class);
        if(pointList == null){
            return;
        }
        new AbstractChainExecutor.ChainScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                for(Object sendMessageOpenSdkPoint : pointList){
                    // Each point gets the same list and a null callback. Catching per point lets a
                    // failing point, or one that does not cast, be skipped while the later points
                    // still run, except in debug builds, where the error is rethrown.
                    try {
                        ((ISendMessageOpenSdkPoint)sendMessageOpenSdkPoint).onMsgSendAfter(messageModelList, null);
                    }catch (Throwable e){
                        if(Env.isDebug()){
                            throw new RuntimeException(e);
                        }
                        MessageLog.e(TAG, "error is " + Log.getStackTraceString(e));
                    }
                }


            }
        });
    }
}
