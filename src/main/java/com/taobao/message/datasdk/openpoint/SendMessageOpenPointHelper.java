/*
 * Runs the INewSendMessageOpenSdkPoint implementations registered for a conversation's channel
 * around a send. Before sending, the points run one after another in an RxJava chain on the data
 * SDK executor, each able to replace the list of messages. The result then reaches an
 * IMsgSendBeforeCallback. After sending, each point is told the progress. Both paths get instances
 * from DataOpenPointManager by identifier and channel type.
 */
package com.taobao.message.datasdk.openpoint;

import android.util.Log;

import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.schedule.ScheduleFactory;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

/**
 * @Description send message helper
 */
public class SendMessageOpenPointHelper {

    public static void dealSendMessageBeforeAction(String identifier, final Conversation
            conversation, final List<SendMessageModel> messageModelList,
                                                   final Map<String, Object> extraData, final IMsgSendBeforeCallback callback) {
        final List<IBaseSdkPoint> openPointList = DataOpenPointManager.getInstance().getOpenPointInstance(identifier,
                conversation.getChannelType(), INewSendMessageOpenSdkPoint.class);

        // With no registered points the callback runs at once on the calling thread with the
        // unchanged list. An empty but non-null list instead goes through the executor and
        // delivers the same unchanged list asynchronously.
        if (openPointList == null) {
            callback.callback(messageModelList, extraData);
            return;
        }

        ScheduleFactory.getDataSdkCommonExecutor().run(new BaseRunnable() {
            @Override
            public void execute() {
                Observable<List<SendMessageModel>> taskObservable;
                // The seed emits the original list once; each flatMap below replaces it with what
                // one point passes to its callback.
                taskObservable = Observable.create(new ObservableOnSubscribe<List<SendMessageModel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<SendMessageModel>> e) throws Exception {
                        e.onNext(messageModelList);
                        e.onComplete();
                    }
                });
                // Points run in list order, each receiving the previous point's output: with
                // points A and B, A turns L0 into L1, B turns L1 into L2, and the callback gets
                // L2. No scheduler is applied, so the next point and the final callback run on
                // whichever thread called onCallBackData. A point that never calls it leaves the
                // chain, and the callback, waiting.
                for (final IBaseSdkPoint openPoint : openPointList) {
                    //链接事件
                    taskObservable = taskObservable.flatMap(new Function<List<SendMessageModel>, ObservableSource<List<SendMessageModel>>>() {
                        @Override
                        public ObservableSource<List<SendMessageModel>> apply(final List<SendMessageModel> sendMessageModelList) throws Exception {
                            // An exception thrown by the point is caught by Observable.create and
                            // ends the chain in onError. Passing null to onCallBackData does the
                            // same, because RxJava 2 emitters reject null items.
                            return Observable.create(new ObservableOnSubscribe<List<SendMessageModel>>() {
                                @Override
                                public void subscribe(final ObservableEmitter<List<SendMessageModel>> subscriber) throws Exception {
                                    ((INewSendMessageOpenSdkPoint) openPoint).onMsgSendBefore(conversation, sendMessageModelList, new OpenPointCallBack<List<SendMessageModel>>() {
                                        @Override
                                        public void onCallBackData(List<SendMessageModel> messageModels) {
                                            subscriber.onNext(messageModels);
                                            subscriber.onComplete();
                                        }
                                    });
                                }
                            });

                        }
                    });

                }

                // The final callback receives the list returned by the last open point; on error it
                // receives the original messageModelList.
                taskObservable.subscribe(new Observer<List<SendMessageModel>>() {
                    // Starts as the original list and is overwritten by each emission, which in
                    // this chain is the single final list.
                    private List<SendMessageModel> resultList = messageModelList;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SendMessageModel> sendMessageModelList) {
                        resultList = sendMessageModelList;

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Debug builds rethrow; release builds log and continue the send with the
                        // original list, dropping any changes made by the points.
                        if (Env.isDebug()) {
                            throw new RuntimeException(e);
                        } else {
                            MessageLog.e("BaseRunnable", "openPoint.onError(" + Log.getStackTraceString(e));
                            callback.callback(messageModelList, extraData);
                        }
                    }

                    @Override
                    public void onComplete() {
                        MessageLog.w("BaseRunnable", "openPoint  all onCompeleted");
                        callback.callback(resultList, extraData);
                    }
                });

            }
        });


    }

    public static void dealSendMessageAfterAction(String identifier, final Conversation
            conversation, final List<SendMessageProgress> messageProgresses) {
        final List<IBaseSdkPoint> openPointList = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, conversation.getChannelType(), INewSendMessageOpenSdkPoint.class);
        // A null or empty list has no one to notify; otherwise notification is asynchronous and
        // the caller does not wait.
        if (openPointList == null || openPointList.size() == 0) {
            return;
        }
        ScheduleFactory.getDataSdkCommonExecutor().run(new BaseRunnable() {
            @Override
            public void execute() {
                // Each point is called in order inside its own try block, so in release a failing
                // point is logged and the rest still run. In debug the rethrow stops the remaining
                // points.
                for (IBaseSdkPoint openPoint : openPointList) {
                    try {
                        ((INewSendMessageOpenSdkPoint) openPoint).onMessageSend(conversation, messageProgresses);
                    } catch (Throwable throwable) {
                        if (Env.isDebug()) {
                            throw new RuntimeException(throwable);
                        }
                        MessageLog.e("BaseRunnable", "error is " + Log.getStackTraceString(throwable));
                    }
                }
            }
        });
    }

    /**
     * callback
     */
    public interface IMsgSendBeforeCallback {
        /**
         * Receives the final message list and the extraData passed to dealSendMessageBeforeAction,
         * unchanged.
         */
        void callback(List<SendMessageModel> messageModels, Map<String, Object> extra);
    }
}
