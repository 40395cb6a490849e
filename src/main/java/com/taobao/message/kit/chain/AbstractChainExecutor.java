/*
 * Runs a registered node chain for an integer type. The subclass supplies the NodeBuilder, the
 * input is wrapped in a FlatMapParam, and the Observable chain is built and subscribed on the
 * given Scheduler, with its events forwarded to a DataCallback. The same FlatMapParam carries the
 * call context to every node, to error-resume nodes and to the error hooks, which may delay or
 * take over error delivery. Overloads without a Scheduler use ChainScheduler, whose thread pool is
 * static and shared by every instance.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现{@link INode}的链执行者
 */
public abstract class AbstractChainExecutor implements ChainExecutor {

    /**
     * TAG
     */
    public static final String TAG = "ChainExecutor";

    /**
     * {@link IdentifierSupport}
     */
    protected IdentifierSupport identifierSupport;

    /**
     * {@link OnErrorHook}
     */
    protected List<OnErrorHook> onErrorHookList = new ArrayList<>();

    /**
     * 构造函数
     * @param identifierSupport
     */
    protected AbstractChainExecutor(IdentifierSupport identifierSupport) {
        // Stored for subclasses and read for the error log tag through getType().
        this.identifierSupport = identifierSupport;
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(final int type,final IN_PARAM param,
                                              final Map<String, Object> callContext,
                                              final DataCallback<OUT_PARAM> callback,
                                              Scheduler scheduler) {
        // A null scheduler, like an unregistered type below, throws only in debug builds;
        // otherwise the call returns silently and the callback is never invoked.
        if(scheduler == null) {
            if(Env.isDebug()) {
                throw new IllegalStateException("scheduler should not be null");
            } else {
                return;
            }
        }

        final NodeBuilder nodeBuilder = getNodeBuilder(type);
        if(nodeBuilder == null) {
            if(Env.isDebug()) {
                throw new IllegalStateException(type + " is not registered");
            } else {
                return;
            }
        }
        final NodeFlatMap.FlatMapParam<IN_PARAM> flatMapParam = new NodeFlatMap.FlatMapParam<>();
        // A fresh map replaces a null context so nodes and hooks can always use it; a non-null
        // context is the caller's own map, so nodes may change it.
        flatMapParam.callContext = callContext == null ? new HashMap<String, Object>() : callContext;

        // Building and subscribing both happen inside the scheduler, so with ChainScheduler
        // execute returns before any node starts, while CurrentThreadScheduler starts the chain on
        // the calling thread.
        scheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                Observable<NodeFlatMap.FlatMapParam<IN_PARAM>> initObservable = Observable.create(
                        new OnSubscribe<NodeFlatMap.FlatMapParam<IN_PARAM>>() {
                            @Override
                            public void call(Subscriber<? super NodeFlatMap.FlatMapParam<IN_PARAM>> subscriber) {
                                // The input is set only when the chain is subscribed, then emitted
                                // once and completed, so the first node gets param together with
                                // the shared callContext.
                                flatMapParam.content = param;
                                subscriber.onNext(flatMapParam);
                                subscriber.onCompleted();
                            }
                        }
                );

                // Unchecked result type: OUT_PARAM must match what the last node in the builder
                // emits.
                Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>> observable = nodeBuilder.build(initObservable, type, identifierSupport, flatMapParam);
                observable.subscribe(new Subscriber<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
                    @Override
                    public void onCompleted() {
                        if(callback != null) {
                            callback.onComplete();
                        }
                    }

                    // Final error delivery; the two leading callback arguments are always null and
                    // only the Throwable is passed.
                    private void realOnError(final Throwable e) {
                        if (Env.isDebug()) {
                            MessageLog.e(BaseRunnable.class.getSimpleName(), e);
                        }
                        if(callback != null) {
                            callback.onError(null, null, e);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        MessageLog.e(Observable.class.getSimpleName()+identifierSupport.getType(),
                                "chain "+type + " .onError()");
                        if (Env.isDebug()) {
                            MessageLog.e(BaseRunnable.class.getSimpleName(), e);
                        } else {
                            MessageLog.e(BaseRunnable.class.getSimpleName(), e);
                        }

                        // Hooks are tried in list order, and the first returning true stops the
                        // loop and owns the error, which then reaches the callback only when that
                        // hook calls its OnErrorHookCallback. Example: with hooks a and b, where a
                        // returns false and b returns true, b decides when callback.onError runs.
                        // If no hook returns true, the error goes straight to realOnError.
                        if(CollectionUtil.isEmpty(onErrorHookList)) {
                            realOnError(e);
                        } else {
                            boolean hooked = false;
                            for (OnErrorHook hook : onErrorHookList) {
                                hooked = hook.hook(flatMapParam.callContext, new OnErrorHookCallback() {
                                    @Override
                                    public void callback() {
                                        realOnError(e);
                                    }
                                });
                                if (hooked) {
                                    break;
                                }
                            }
                            if (!hooked) {
                                realOnError(e);
                            }
                        }
                    }

                    @Override
                    public void onNext(NodeFlatMap.FlatMapParam<OUT_PARAM> outParamFlatMapParam) {
                        // Only the content reaches the callback; the callContext wrapper is
                        // dropped.
                        if(callback != null) {
                            callback.onData( outParamFlatMapParam.content);
                        }
                    }
                });
            }
        });
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int type, IN_PARAM param,
                                              DataCallback<OUT_PARAM> callback, Scheduler scheduler) {
        // Every shorter overload funnels into the five-argument execute, where a null callContext
        // is replaced.
        execute(type, param, null, callback, scheduler);
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int type, IN_PARAM param,
                                              Map<String, Object> callContext,
                                              DataCallback<OUT_PARAM> callback) {
        // A new ChainScheduler per call shares the same static pool.
        execute(type, param, callContext, callback, new ChainScheduler());
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int type, IN_PARAM param, DataCallback<OUT_PARAM> callback) {
        execute(type, param, callback, new ChainScheduler());
    }

    /**
     * 获取{@link NodeBuilder}
     * @param type 链业务类型
     * @return NodeBuilder
     */
    protected abstract NodeBuilder getNodeBuilder(int type);

    /**
     * Returning true claims the error; the hook must then call callback() to deliver it, possibly
     * later.
     */
    public interface OnErrorHook {
        boolean hook(Map<String, Object> callContext, OnErrorHookCallback callback);
    }

    public interface OnErrorHookCallback {
        void callback();
    }

    /**
     * Scheduler backed by one static SaturativeExecutor, created when the class is first loaded.
     */
    public static class ChainScheduler implements Scheduler {

        private static volatile SaturativeExecutor chainPool = null;

        static {
            chainPool = new SaturativeExecutor(4, 8, "dataSDk");

            // When Coordinator.setupTimeout reports false, core threads are allowed to time out
            // instead, so an idle pool can release them.
            if (!Coordinator.setupTimeout(chainPool)) {
                chainPool.allowCoreThreadTimeOut(true);
            }
        }

        @Override
        public void run(final BaseRunnable runnable) {
            // Adapts BaseRunnable to a plain Runnable so the pool ends up calling its execute().
            chainPool.execute(new Runnable() {
                @Override
                public void run() {
                    runnable.execute();
                }
            });
        }
    }

}
