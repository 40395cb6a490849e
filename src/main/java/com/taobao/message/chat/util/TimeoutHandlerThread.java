/*
 * Runs posted tasks on one looper thread that can quit itself after a quiet period. When it is
 * built with a positive alive time, every post or postDelay pushes a tick into a subject watched
 * by an RxJava timeout. If no tick arrives in time, the error branch either re-arms the watch,
 * while the inner handler still has queued messages, or ends the thread. The handler is created
 * lazily on the first post, and both quit paths dispose the timeout subscription before stopping
 * the looper.
 */
package com.taobao.message.chat.util;

import android.os.Build;
import android.os.Handler;

import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

@Deprecated
public class TimeoutHandlerThread extends CMHandlerThread{

    //默认存活时间，耗时操作完成之后需要end()
    private static final long DEFAULT_ALIVE_TIME = 60000;

    private Disposable mDisposable;
    private PublishSubject<Integer> mSubject = PublishSubject.create();
    private long mAliveTime;
    private boolean mAliveFlag;
    private Handler mInnerHandler;

    public TimeoutHandlerThread(String name, long aliveTime) {
        super(name);

        if (aliveTime > 0) {
            // Values below the default are raised to it, so 5000 becomes 60000 while 90000 stays
            // 90000. A zero or negative alive time leaves the flag false, so posts never feed the
            // subject and the thread stops only through end().
            this.mAliveTime = aliveTime < DEFAULT_ALIVE_TIME ? DEFAULT_ALIVE_TIME : aliveTime;
            this.mAliveFlag = true;
            checkTimeout();
        }
    }

    private void checkTimeout() {
        // quit the thread once no post arrives within the alive time
        if (mAliveTime > 0) {
            // Each onNext restarts the timer. The timeout error ends this subscription, so
            // watching again needs a new subscription made here.
            mDisposable =
                    mSubject
                            .timeout(mAliveTime, TimeUnit.MILLISECONDS)
                            .subscribe(
                                    integer -> {

                                    },
                                    throwable -> {
                                        MessageLog.e("messageUILoad", "handler thread quit:");

                                        // Queued work keeps the thread alive for another full
                                        // alive time instead of quitting with work still pending.
                                        if(mInnerHandler != null && mInnerHandler.hasMessages(0)){
                                            MessageLog.e("messageUILoad", "handler thread quit hasMessages ");
                                            checkTimeout();
                                        } else {
                                            end();
                                        }

                                    });
        }
    }

    private void checkHandler() {
        if (mInnerHandler == null) {
            mInnerHandler = new Handler(getLooper());
        }
    }

    public boolean post(Runnable runnable) {
        if(mAliveFlag)mSubject.onNext(1);
        try {
            // Any exception while creating the handler or posting is swallowed, and the call
            // reports false.
            checkHandler();
            return mInnerHandler.post(runnable);
        } catch (Exception e) {
        }

        return false;
    }

    public boolean postDelay(Runnable runnable, long delayTime) {
        if(mAliveFlag)mSubject.onNext(1);
        try {
            checkHandler();
            return mInnerHandler.postDelayed(runnable, delayTime);
        } catch (Exception e) {
            MessageLog.e("messageUILoad", "post delay fail:" + e.toString());
        }

        return false;
    }

    /**
     * End handler thread, resources will also be clear;
     */
    public boolean end() {
        MessageLog.e("messageUILoad", "end");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return quitSafely();
        } else {
            return quit();
        }
    }

    @Override
    public boolean quit() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        return super.quitSafely();
    }
}
