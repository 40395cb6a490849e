/*
 * Turns an upstream Throwable into a replacement Observable by handing it to an
 * IErrorResumeNextNode along with the call context. Each recovered value is wrapped in a
 * FlatMapParam so later flatMap steps can consume it. The context comes from the FlatMapParam
 * given at construction, which AbstractChainExecutor creates per execute call, not from the step
 * that failed.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.MessageLog;

public class OnErrorResumeNextFunc<OUT_PARAM> implements Func1<Throwable, Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>>> {
    private IdentifierSupport identifierSupport;
    private IErrorResumeNextNode<OUT_PARAM> errorReturnNode;
    /**
     * Raw type; only its callContext is read, never its content.
     */
    private NodeFlatMap.FlatMapParam flatMapParam;

    public OnErrorResumeNextFunc(IdentifierSupport identifierSupport, IErrorResumeNextNode<OUT_PARAM> errorReturnNode, NodeFlatMap.FlatMapParam flatMapParam) {
        this.identifierSupport = identifierSupport;
        this.errorReturnNode = errorReturnNode;
        this.flatMapParam = flatMapParam;
    }

    @Override
    public Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>> call(final Throwable throwable) {
        return Observable.create(new OnSubscribe<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
            @Override
            public void call(final Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> subscriber) {
                // The node receives the Throwable as its input; if it calls onError, that new
                // error, not the original, continues down the chain.
                errorReturnNode.handle(throwable, flatMapParam.callContext, new Subscriber<OUT_PARAM>() {
                    @Override
                    public void onCompleted() {
                        // Completion and each value are logged at info level regardless of debug
                        // mode; onNext logging uses the content's string form.
                        MessageLog.i(Observable.class.getSimpleName()+identifierSupport.getType(), errorReturnNode.getClass().getSimpleName() + ".onComplete");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e(Observable.class.getSimpleName()+identifierSupport.getType(), errorReturnNode.getClass().getSimpleName() + ".onError("+e.toString()+")");
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(OUT_PARAM content) {
                        MessageLog.i(Observable.class.getSimpleName()+identifierSupport.getType(), errorReturnNode.getClass().getSimpleName() + ".onNext("+content+")");
                        NodeFlatMap.FlatMapParam<OUT_PARAM> param = new NodeFlatMap.FlatMapParam<>();
                        param.content = content;
                        param.callContext = flatMapParam.callContext;
                        subscriber.onNext(param);
                    }
                });
            }
        });
    }
}
