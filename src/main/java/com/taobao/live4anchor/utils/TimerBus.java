/*
 * Shared one-second heartbeat for UI listeners. Registering a listener starts a five-minute
 * TCountDownTimer if it is not running, and its onFinish restarts it, so ticks continue while
 * anyone is registered. Each tick advances a running time by 1000 ms and passes it to every live
 * listener. Listeners are held through weak references and dropped when collected or unregistered.
 * Removing the last one cancels the timer and clears the singleton, so the next getInstance builds
 * a fresh bus.
 */
package com.taobao.live4anchor.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class TimerBus {
    private static TimerBus mTimerBus;

    /**
     * Lazy, unsynchronized singleton, used from the thread whose looper drives the timer.
     */
    public static TimerBus getInstance() {
        if (mTimerBus == null) {
            mTimerBus = new TimerBus();
        }
        return mTimerBus;
    }

    /**
     * Weak references let a forgotten listener be collected; its cleared entry is removed on the
     * next tick.
     */
    private ArrayList<WeakReference<TimerListener>> mListeners = new ArrayList<>();

    public void registerListener(TimerListener mListener) {
        if (mListener == null) {
            return;
        }

        // Also resets mCurrentTime to the wall clock each time the timer starts from rest.
        if (!timer.isStart) {
            mCurrentTime = System.currentTimeMillis();
            timer.start();
        }

        // Registering the same listener twice keeps a single entry, though the timer check above
        // still runs.
        for (WeakReference<TimerListener> mWeakListener : mListeners) {
            TimerListener temp = mWeakListener.get();
            if (temp != null && temp == mListener) {
                return;
            }
        }
        WeakReference<TimerListener> mWeakListener = new WeakReference<>(mListener);
        mListeners.add(mWeakListener);
    }

    public void unRegisterListener(TimerListener mListener) {
        if (mListener == null) {
            return;
        }
        for (Iterator<WeakReference<TimerListener>> iterator = mListeners.iterator(); iterator.hasNext(); ) {
            WeakReference<TimerListener> mWeakListener = iterator.next();
            TimerListener temp = mWeakListener.get();
            if (temp != null && temp == mListener) {
                iterator.remove();
                break;
            }
        }
        // Reaching zero tears the bus down, so callers must fetch it again through getInstance
        // before registering.
        if (mListeners.size() == 0) {
            destroy();
        }
    }


    private void destroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mListeners.clear();
        mTimerBus = null;
    }

    private long mCurrentTime;

    private TCountDownTimer timer = new TCountDownTimer(5 * 60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Time advances by a fixed 1000 ms rather than being reread, so listeners see
            // whole-second steps from the last start: a start at T gives T+1000, T+2000 and so on.
            mCurrentTime += 1000;
            if (mListeners.isEmpty()) {
                timer.cancel();
                return;
            }
            // A copy is walked, so a listener may register or unregister inside its own onTick.
            iterator = new ArrayList<>(mListeners).iterator();
            empt = null;
            while (iterator.hasNext()) {
                WeakReference<TimerListener> ref = iterator.next();
                empt = ref.get();
                if (empt != null) {
                    // Skips a listener that an earlier listener unregistered during this same
                    // pass.
                    if (mListeners.contains(ref)) {
                        empt.onTick(mCurrentTime);
                    }
                } else {
                    mListeners.remove(ref);
                }
            }
            iterator = null;
            empt = null;
        }

        @Override
        public void onFinish() {
            // Each five-minute cycle resets the running time to the wall clock before restarting.
            mCurrentTime = System.currentTimeMillis();
            timer.start();
        }
    };

    /**
     * Set only during a tick and reset to null afterwards.
     */
    private Iterator<WeakReference<TimerListener>> iterator;

    private TimerListener empt;


    public interface TimerListener {
        /**
         * 每秒会回调一次方法，方便刷新UI
         * @param currentTime 当前毫秒数
         */
        void onTick(long currentTime);
    }
}
