/*
 * Chains message view-map open points the same way the conversation variant does, but also hands a
 * context map to each IMessageViewMapOpenPoint. execute resolves and caches the open points and
 * returns the input at once when the input is empty or there are no open points. Otherwise it
 * passes the work to realExecute on a background thread. That thread comes from the
 * ViewMapScheduler pool when the first message belongs to a conversation that
 * CurrentConversationUtils reports, and from a ChainScheduler otherwise. In realExecute an open
 * point error never fails the chain: it is logged and reported, and the received list is passed
 * on.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import android.util.Log;

import com.taobao.message.datasdk.facade.init.MsgSDKNewOpenPointProvider;
import com.taobao.message.datasdk.facade.util.CurrentConversationUtils;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.chain.INode;
import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.taobao.message.push.LinkMonitor;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AbstractMessageViewMapConfigNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {

    protected IdentifierSupport identifierSupport;
    /**
     * Resolved lazily. This stays null until a provider is registered in GlobalContainer, so the
     * lookup is retried on each call until then.
     */
    private List<IMessageViewMapOpenPoint> providers;
    private String TAG;
    private long timeStamp;//时间戳

    protected AbstractMessageViewMapConfigNode(IdentifierSupport support) {
        identifierSupport = support;
        TAG = "NewMessageViewStub_" + support.getIdentifier() + "_" + support.getType();
    }

    /**
     * Outside the short-circuit, results arrive through callback on a worker thread.
     * needCallbackFirst adds an early onData that carries the unmapped input.
     */
    protected void execute(final List<Message> inParam, final Map<String, Object> contextMap, final boolean needCallbackFirst,
                           final DataCallback<List<Message>> callback) {
        if (providers == null) {
            MsgSDKNewOpenPointProvider msgSDKOpenPointProvider = GlobalContainer.getInstance().get(MsgSDKNewOpenPointProvider.class, identifierSupport.getIdentifier(), identifierSupport.getType()); if (msgSDKOpenPointProvider != null) {
                providers = msgSDKOpenPointProvider.getMessageViewMapOpenPointProviders();
            }
        }
        if (null == providers || CollectionUtil.isEmpty(inParam)) {
            callback.onData(inParam);
            callback.onComplete();
            return;
        }
        if (inParam != null && inParam.size() > 0 ) {
            // messages of a conversation that is currently open go to the dedicated view map pool
            if (CurrentConversationUtils.containsConversation(inParam.get(0).getConversationCode())) {
                MessageLog.e(TAG, " containsConversation " + inParam.get(0).getConversationCode());
                // Only the first message's conversation code is checked, so the whole batch is
                // routed together. A batch for a current conversation runs on the ViewMapScheduler
                // pool rather than on the chain scheduler.
                ViewMapScheduler.doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " containsConversation " + inParam.get(0).getConversationCode()+ " execute");
                        realExecute(inParam,contextMap,needCallbackFirst,callback);
                    }
                });
                return;
            }
        }
        new AbstractChainExecutor.ChainScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                realExecute(inParam,contextMap,needCallbackFirst,callback);
            }
        });
    }
    /**
     * Runs on the worker thread that execute chose. It iterates the providers field, which execute
     * has already checked is non-null.
     */
    private void realExecute(final List<Message> inParam, final Map<String, Object> contextMap, final boolean needCallbackFirst,
                             final DataCallback<List<Message>> callback) {
        // A random prefix groups the log lines of one run, since runs for different batches can
        // overlap.
        final String monitorPrefix = UUID.randomUUID().toString() + "_";
        if (needCallbackFirst) {
            MessageLog.e(TAG, monitorPrefix + "needCallbackFirst");
            callback.onData(inParam);
        }
        // timeStamp records when the run starts and is refreshed each time an open point delivers
        // data.
        timeStamp = System.currentTimeMillis();
        Observable<List<Message>> observable = Observable.create(new OnSubscribe<List<Message>>() {
            @Override
            public void call(final Subscriber<? super List<Message>> subscriber) {
                subscriber.onNext(inParam);
                subscriber.onCompleted();

            }
        });
        // chain every open point; each one receives the previous one's output
        for (final IMessageViewMapOpenPoint provider : providers) {
            // Each open point gets the list the previous one emitted. With open points A and B, A
            // sees inParam and B sees A's output.
            observable = observable.flatMap(new Func1<List<Message>, Observable<List<Message>>>() {
                @Override
                public Observable<List<Message>> call(final List<Message> messages) {
                    return Observable.create(new OnSubscribe<List<Message>>() {
                        @Override
                        public void call(final Subscriber<? super List<Message>> subscriber) {
                            boolean handle = provider.handle(messages, contextMap, new DataCallback<List<Message>>() {
                                @Override
                                public void onData(List<Message> data) {
                                    MessageLog.e(TAG, monitorPrefix + provider.getClass().getSimpleName() + " onData(" + (data == null ? "null" : data.size()));
                                    timeStamp = System.currentTimeMillis();
                                    subscriber.onNext(data);
                                }

                                @Override
                                public void onComplete() {
                                    MessageLog.e(TAG, monitorPrefix + provider.getClass().getSimpleName() + " onComplete");
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(String errCode, String errInfo, Object postData) {
                                    // Unlike the conversation node, an error here never fails the
                                    // chain in any build. After logging and reporting under
                                    // imMessageViewMap, the list this open point received is
                                    // passed on unchanged.
                                    MessageLog.e(TAG, monitorPrefix + provider.getClass().getSimpleName() + "onError(" + errCode + "," + errInfo + "," + postData);
                                    MessageLog.e(TAG, errCode, errInfo, postData);
                                    LinkMonitor.getInstance((identifierSupport.getIdentifier())).commitError(new MonitorErrorInfo(errInfo, errCode, postData, provider.getClass().getSimpleName(), identifierSupport.getType(), null), "imMessageViewMap");
                                    subscriber.onNext(messages);
                                    subscriber.onCompleted();
                                }
                            });
                            // A declined list is forwarded untouched so that the next open point
                            // still runs.
                            if (!handle) {
                                MessageLog.i(TAG, monitorPrefix + provider.getClass().getSimpleName() + "not handle");
                                subscriber.onNext(messages);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            });
        }
        observable.subscribe(new Subscriber<List<Message>>() {
            @Override
            public void onCompleted() {
                MessageLog.i(TAG, monitorPrefix + "all onCompleted");
                callback.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Open point onError calls never reach here, because they are turned into data
                // above. Debug builds rethrow; release builds fall back to delivering inParam and
                // then completing.
                if (Env.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    MessageLog.e(TAG, "messageViewStub" + ".onError(" + Log.getStackTraceString(e));
                    callback.onData(inParam);
                    callback.onComplete();
                }
            }

            @Override
            public void onNext(List<Message> messages) {
                MessageLog.i(TAG, monitorPrefix + "all onNext(" + (messages == null ? "null" : messages.size()));
                callback.onData(messages);
            }
        });
    }
}
