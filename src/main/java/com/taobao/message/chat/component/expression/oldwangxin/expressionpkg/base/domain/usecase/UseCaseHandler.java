/*
 * Runs UseCase objects and routes their callbacks. execute stores the request values and a
 * callback wrapper on the use case, then runs it according to a type code. It can run it on a
 * UseCaseScheduler, post it to an Android Handler, or call it on the caller's thread. With the UI
 * wrapper, each callback kind goes through one of this class's notify methods and on to the
 * matching UseCaseScheduler method, which decides where the caller's callback runs. With the
 * direct wrapper, callbacks reach the caller on whatever thread the use case reports from.
 * getInstance builds a shared instance backed by UseCaseThreadPoolScheduler.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase;

import android.os.Handler;

public class UseCaseHandler {

    /**
     * Created lazily by getInstance on first call; instances built with the public constructor are
     * separate and use their own scheduler.
     */
    private static UseCaseHandler INSTANCE;
    private final UseCaseScheduler mUseCaseScheduler;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. Type
     * 0 therefore runs use cases on that thread, and construction on a thread without a Looper
     * fails.
     */
    private Handler handler = new Handler();

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        this.mUseCaseScheduler = useCaseScheduler;
    }

    /**
     * The first call creates the instance and every later call returns it. Because of the null
     * check, a scheduler chosen here cannot be replaced afterward.
     */
    public static UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new UseCaseThreadPoolScheduler());
        }
        return INSTANCE;
    }


    // type 1: run on the scheduler, 0: post to the handler, 3: run inline with a direct callback, others: do nothing
    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, int type, UseCase.UseCaseCallback<R> callback) {
        // Values and the callback must be set before any dispatch, because run() may execute at
        // once on another thread and read them.
        useCase.setRequestValues(values);
        // Types 0 and 1 keep this wrapper, so results from those runs reach the caller only
        // through the scheduler's notify methods. Any other type outside 0, 1 and 3 still sets
        // values and this wrapper but never runs the use case.
        useCase.setUseCaseCallback(new UiCallbackWrapper<R>(callback, this));
        if (type == 1) {
            mUseCaseScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    useCase.run();
                }
            });
        } else if (type == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    useCase.run();
                }
            });
        } else if (type == 3) {
            // Replaces the wrapper installed above so that type 3 callbacks skip the scheduler.
            // run() executes on the calling thread, and callbacks arrive wherever the use case
            // issues them.
            useCase.setUseCaseCallback(new NoUiCallbackWrapper<R>(callback, this));
            useCase.run();
        }
    }


    /**
     * Hands a success result to the scheduler, which chooses the thread on which
     * useCaseCallback.onSuccess is expected to run. The other notify methods below follow the same
     * pattern for their callback kind.
     */
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                 final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyResponse(response, useCaseCallback);
    }

    public <V extends UseCase.ResponseValue> void notifyProgress(final V value, final UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyProgress(value, callback);
    }

    public <V extends UseCase.ResponseValue> void notifyWaiting(final V response,
                                                                final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyWaiting(response, useCaseCallback);
    }

    public <V extends UseCase.ResponseValue> void notifyPaused(final V response,
                                                               final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyPaused(response, useCaseCallback);
    }

    public <V extends UseCase.ResponseValue> void notifyCancel(final V response,
                                                               final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyCancel(response, useCaseCallback);
    }

    /**
     * Private, but UiCallbackWrapper can call it because it is a nested class of this type. It
     * maps to the scheduler's onError rather than a notify-prefixed method.
     */
    private <V extends UseCase.ResponseValue> void notifyError(final V response,
                                                               final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onError(response,useCaseCallback);
    }

    /**
     * Installed for types 0 and 1. Each of the six callback kinds is sent back through the owning
     * handler to the scheduler instead of straight to the wrapped callback.
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError(V values) {
            mUseCaseHandler.notifyError(values, mCallback);
        }

        @Override
        public void onWaiting(V response) {
            mUseCaseHandler.notifyWaiting(response, mCallback);
        }

        @Override
        public void onProgress(V response) {
            mUseCaseHandler.notifyProgress(response, mCallback);
        }

        @Override
        public void onCancel(V response) {
            mUseCaseHandler.notifyCancel(response, mCallback);
        }

        @Override
        public void onPaused(V response) {
            mUseCaseHandler.notifyPaused(response, mCallback);
        }

    }

    /**
     * Installed only for type 3. Each callback is forwarded at once to the wrapped callback on the
     * thread that raised it.
     */
    private static final class NoUiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public NoUiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mCallback.onSuccess(response);
        }

        @Override
        public void onError(V values) {
            mCallback.onError(values);
        }

        @Override
        public void onWaiting(V response) {
            mCallback.onWaiting(response);
        }

        @Override
        public void onProgress(V response) {
            mCallback.onProgress(response);
        }

        @Override
        public void onCancel(V response) {
            mCallback.onCancel(response);
        }

        @Override
        public void onPaused(V response) {
            mCallback.onPaused(response);
        }

    }
}
