/*
 * Abstraction that UseCaseHandler relies on both to run use case work and to deliver each callback
 * kind (response, error, progress, waiting, paused, cancel) to a UseCaseCallback. The thread
 * choice for running and for notifying depends on the implementation; getInstance uses
 * UseCaseThreadPoolScheduler.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase;

public interface UseCaseScheduler {
    /**
     * For type 1, UseCaseHandler passes a Runnable that only calls useCase.run(), so when and
     * where that body runs is decided here.
     */
    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                          final UseCase.UseCaseCallback<V> useCaseCallback);


    <V extends UseCase.ResponseValue> void onError(final V response,
                                                   final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyProgress(final V value, final UseCase.UseCaseCallback<V> callback);


    <V extends UseCase.ResponseValue> void notifyWaiting(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyPaused(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);


    <V extends UseCase.ResponseValue> void notifyCancel(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);


}
