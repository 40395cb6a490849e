/*
 * Runs a list of conversations through every conversation view-map open point registered for this
 * node's identifier and type, and reports the resulting lists through a DataCallback. Each open
 * point receives the previous one's output. The open point list is looked up once from
 * GlobalContainer and kept in a field. With no open points or empty input, the input is handed
 * back unchanged on the caller's thread. Otherwise the chain is built and subscribed inside a
 * ChainScheduler runnable, so results can arrive after execute returns. Subclasses implement the
 * INode handle method and call execute from it.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import android.util.Log;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.init.MsgSDKNewOpenPointProvider;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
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
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.push.LinkMonitor;

import java.util.List;
import java.util.UUID;

public abstract class AbstractConversationViewMapConfigNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {
    protected IdentifierSupport identifierSupport;
    /**
     * Cached open points. This stays null until a MsgSDKNewOpenPointProvider is found, so the
     * container lookup is repeated on every call until then.
     */
    private List<IConversationViewMapOpenPoint> providers = null;
    /**
     * Built from the identifier and type so that log lines from different identifiers or types can
     * be told apart.
     */
    private String TAG;

    protected AbstractConversationViewMapConfigNode(IdentifierSupport support) {
        identifierSupport = support;
        TAG = "NewConversationViewStub_" + support.getIdentifier() + "_" + support.getType();
    }

    /**
     * needCallbackFirst makes the callback receive the unmapped input before the mapped result, so
     * callback.onData can run twice for one call. In the normal path onComplete comes after the
     * last onData.
     */
    protected void execute(final List<Conversation> inParam, final boolean needCallbackFirst, final DataCallback<List<Conversation>> callback) {
        if (null == providers) {
            MsgSDKNewOpenPointProvider msgSDKNewOpenPointProvider = GlobalContainer.getInstance().get(MsgSDKNewOpenPointProvider.class, identifierSupport.getIdentifier(), identifierSupport.getType());
            if (null != msgSDKNewOpenPointProvider) {
                providers = msgSDKNewOpenPointProvider.getConversationViewMapOpenPointProviders();
            }
        }
        // Empty input or no registered open points short-circuits: the input goes back unchanged
        // and synchronously, and no scheduler thread is used.
        if (null == providers || CollectionUtil.isEmpty(inParam)){
            callback.onData(inParam);
            callback.onComplete();
            return;
        }
        new AbstractChainExecutor.ChainScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                // A random prefix ties together the log lines of one run, since several runs may
                // interleave on scheduler threads.
                final String monitorPrefix = UUID.randomUUID().toString() + "_";
                if (Env.isDebug()) {
                    MessageLog.i(TAG, monitorPrefix + " begin ConversationViewStub(" + inParam);
                }
                if (needCallbackFirst) {
                    MessageLog.i(TAG, monitorPrefix + "needCallbackFirst");
                    callback.onData(inParam);
                }
                // The seed observable emits the raw input once, so the first open point in the
                // loop receives inParam itself.
                Observable<List<Conversation>> observable = Observable.create(new OnSubscribe<List<Conversation>>() {
                    @Override
                    public void call(final Subscriber<? super List<Conversation>> subscriber) {
                        subscriber.onNext(inParam);
                        subscriber.onCompleted();

                    }
                });
                // chain every open point; each one receives the previous one's output
                for (final IConversationViewMapOpenPoint provider : providers) {
                    // flatMap makes each open point wait for the list emitted before it. With open
                    // points A and B, A gets inParam and B gets whatever A passed to onData.
                    observable = observable.flatMap(new Func1<List<Conversation>, Observable<? extends List<Conversation>>>() {
                        @Override
                        public Observable<? extends List<Conversation>> call(final List<Conversation> conversations) {
                            return Observable.create(new OnSubscribe<List<Conversation>>() {
                                @Override
                                public void call(final Subscriber<? super List<Conversation>> subscriber) {
                                    // The boolean result decides who feeds the subscriber. When it
                                    // is true, only the callback below drives it; when it is
                                    // false, this node forwards the list itself.
                                    boolean handle = provider.handle(conversations, new DataCallback<List<Conversation>>() {
                                        @Override
                                        public void onData(List<Conversation> data) {
                                            MessageLog.i(TAG, monitorPrefix + provider.getClass().getSimpleName() + " onData(" + (data == null ? "null" : data.size()));
                                            subscriber.onNext(data);

                                        }

                                        @Override
                                        public void onComplete() {
                                            MessageLog.i(TAG, monitorPrefix + provider.getClass().getSimpleName() + " onComplete");
                                            subscriber.onCompleted();

                                        }

                                        @Override
                                        public void onError(String errCode, String errInfo, Object postData) {
                                            // In debug builds an open point error fails the whole
                                            // chain. In release builds the list this open point
                                            // received is forwarded instead, so the later open
                                            // points still run.
                                            if (Env.isDebug()) {
                                                MessageLog.e(TAG, errCode, errInfo, postData);
                                                MessageLog.e(TAG, monitorPrefix + provider.getClass().getSimpleName() + " onError(" + errCode + "," + errInfo);
                                                subscriber.onError(new DataSDKRuntimeException(errCode, errInfo, postData));
                                            } else {
                                                MessageLog.e(TAG, "conv.viewStub" + "onError(" + errCode + "," + errInfo + "," + postData);
                                                subscriber.onNext(conversations);
                                                subscriber.onCompleted();
                                            }
                                            // Errors are reported to the link monitor under
                                            // imConversationViewMap with the open point's class
                                            // name, in both debug and release builds.
                                            LinkMonitor.getInstance((identifierSupport.getIdentifier())).commitError(new MonitorErrorInfo(errCode, errInfo, postData, provider.getClass().getSimpleName(), identifierSupport.getType(), null), "imConversationViewMap");

                                        }
                                    });
                                    // A declined list is forwarded as is, which keeps the chain
                                    // moving to the next open point.
                                    if (!handle) {
                                        MessageLog.i(TAG, monitorPrefix + provider.getClass().getSimpleName() + " not handle");
                                        subscriber.onNext(conversations);
                                        subscriber.onCompleted();
                                    }
                                }
                            });
                        }
                    });
                }
                // The final subscriber passes each emitted list to callback.onData and the chain's
                // completion to callback.onComplete.
                observable.subscribe(new Subscriber<List<Conversation>>() {
                    @Override
                    public void onCompleted() {
                        MessageLog.i(TAG, monitorPrefix + " all onCompeleted");
                        callback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Debug builds rethrow on the scheduler thread. Release builds fall back
                        // to the original input, so the caller still gets data and a completion.
                        if (Env.isDebug()) {
                            throw new RuntimeException(e);
                        } else {
                            MessageLog.e(TAG, "convViewStub" + ".onError(" + Log.getStackTraceString(e));
                            callback.onData(inParam);
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onNext(List<Conversation> conversations) {
                        MessageLog.i(TAG, monitorPrefix + "all onNext(" + (conversations == null ? "null" : conversations.size()));
                        callback.onData(conversations);
                    }
                });
            }
        });
    }
}
