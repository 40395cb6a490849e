package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase;

/**
 * One job of the expression-package domain: UseCaseHandler gives it its request values and
 * callback, then runs it; the job reports through getUseCaseCallback().
 *
 * @param <Q> the request values
 * @param <P> the response value
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private Q mRequestValues;

    private UseCaseCallback<P> mUseCaseCallback;

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public Q getRequestValues() {
        return mRequestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    void run() {
        executeUseCase(mRequestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /** Data passed to a request. */
    public interface RequestValues {
    }

    /** Data received from a request. */
    public interface ResponseValue {
    }

    /** What a job reports: its result, an error, and for long jobs (downloads) their progress. */
    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        default void onError(R response) {
        }

        default void onWaiting(R response) {
        }

        default void onProgress(R response) {
        }

        default void onCancel(R response) {
        }

        default void onPaused(R response) {
        }
    }
}
