/*
 * Adapts one INode to a flatMap function. Each incoming FlatMapParam is unwrapped and its content
 * and callContext are handed to the node. Every value the node emits is rewrapped with the same
 * callContext for the next step. Completion and errors pass through, with logging and, in debug
 * builds, the node's running time.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

/**
 * FlatMap转换节点输出
 */
public class NodeFlatMap<IN_PARAM, OUT_PARAM> implements
        Func1<NodeFlatMap.FlatMapParam<IN_PARAM>, Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>>> {

    private INode<IN_PARAM, OUT_PARAM> nodeHandler;
    public static final String TAG = "NodeFlatMap";
    public static final String TAG_PERFORMANCE =  "NodeFlatMapPerf";
    private IdentifierSupport identifierSupport;
    private int chainType;

    public NodeFlatMap(INode<IN_PARAM, OUT_PARAM> nodeHandler, int chainType, IdentifierSupport identifierSupport) {
        this.nodeHandler = nodeHandler;
        this.identifierSupport = identifierSupport;
        this.chainType = chainType;
    }

    @Override
    public Observable<FlatMapParam<OUT_PARAM>> call(final FlatMapParam<IN_PARAM> inParam) {
        return Observable.create(new OnSubscribe<FlatMapParam<OUT_PARAM>>() {
            @Override
            public void call(final Subscriber<? super FlatMapParam<OUT_PARAM>> sub) {
                // Timing starts when the node is invoked, so beginning at 1000 ms and completing
                // at 1250 ms logs duration = 250.
                final long beginHandleTime = System.currentTimeMillis();
                nodeHandler.handle(inParam.content, inParam.callContext, new Subscriber<OUT_PARAM>(){

                    @Override
                    public void onCompleted() {
                        if(MessageLog.isDebug()) {
                            MessageLog.d(Observable.class.getSimpleName()+identifierSupport.getType(), nodeHandler.getClass().getSimpleName() + ".onComplete");
                        }
                        // Logged at error level, but only in debug builds.
                        if(Env.isDebug()) {
                            MessageLog.e(TAG_PERFORMANCE, nodeHandler.getClass().getSimpleName() + " duration = " + (System.currentTimeMillis()-beginHandleTime));
                        }
                        sub.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are always logged, even outside debug, with the node class and
                        // the Throwable's toString.
                        MessageLog.e(Observable.class.getSimpleName()+identifierSupport.getType(), nodeHandler.getClass().getSimpleName() + ".onError("+e.toString()+")");
                        if(Env.isDebug()) {
                            MessageLog.e(TAG_PERFORMANCE, nodeHandler.getClass().getSimpleName() + " duration = " + (System.currentTimeMillis()-beginHandleTime));
                        }
                        sub.onError(e);
                    }

                    @Override
                    public void onNext(OUT_PARAM content) {
                        // A new wrapper per value, but callContext is the same map reference, so
                        // changes one node makes are seen by all later nodes.
                        FlatMapParam<OUT_PARAM> param = new FlatMapParam<>();
                        param.content = content;
                        param.callContext = inParam.callContext;
                        sub.onNext(param);
                    }
                });
            }
        });
    }

    /**
     * Flat Map入参
     * @param <T>
     */
    public static class FlatMapParam<T>{
        /**
         * 上下文
         */
        public Map<String, Object> callContext;
        /**
         * 入参
         */
        public T content;
    }

}
