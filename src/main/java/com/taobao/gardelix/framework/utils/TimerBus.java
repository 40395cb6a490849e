/*
 * Shared one-second clock that starts its countdown timer when a listener registers while the
 * timer is not running. On each tick it advances mCurrentTime by 1000 and passes the new value to
 * every registered listener. The countdown runs five minutes and then restarts, with mCurrentTime
 * reset to wall-clock time. A tick that finds no listeners cancels the timer. Removing the last
 * listener also clears the singleton, so the next getInstance call builds a fresh bus.
 */
package com.taobao.gardelix.framework.utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 时间轴
 * <p>每秒通知已注册的监听器</p>
 */
public class TimerBus {
    private ArrayList<TimerListener> mListeners = new ArrayList<>();
    private long mCurrentTime;
    private TCountDownTimer timer = new TCountDownTimer(5 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The start message fires at once, so registering at wall time T makes the first tick
            // report T+1000 immediately and the next report T+2000.
            mCurrentTime += 1000;
            if (mListeners.isEmpty()){
                timer.cancel();
            }else {
                // Iterates over a copy so listeners can unregister during onTick, and the contains
                // check skips any listener removed earlier in the same tick.
                iterator = new ArrayList<>(mListeners).iterator();
                while (iterator.hasNext()) {
                    empt = iterator.next();

                    if (empt != null && mListeners.contains(empt)){
                        empt.onTick(mCurrentTime);
                    }
                }
                iterator = null;
                empt = null;
            }
        }

        @Override
        public void onFinish() {
            // The restart resets mCurrentTime to wall-clock time, dropping any drift built up by
            // counting ticks.
            mCurrentTime = System.currentTimeMillis();
            timer.start();
        }
    };

    private TimerListener empt;
    private Iterator<TimerListener> iterator;

    private static TimerBus mTimerBus;

    public static TimerBus getInstance() {
        // The instance is created on first use and again after destroy has cleared it.
        if (mTimerBus == null) {
            mTimerBus = new TimerBus();
        }
        return mTimerBus;
    }

    public void registerListener(TimerListener listener) {
        if (listener != null) {
            if (!timer.isStart) {
                mCurrentTime = System.currentTimeMillis();
                timer.start();
            }
            // A listener already in the list is not added again.
            if (mListeners != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unRegisterListener(TimerListener listener) {
        if (listener != null) {
            if (mListeners != null) {
                if (mListeners.contains(listener)) {
                    mListeners.remove(listener);
                    if (mListeners.size() == 0){
                        // Destroy runs only when a removal empties the list, so a bus that is
                        // never given listeners keeps its timer.
                        destroy();
                    }
                }
            }
        }
    }

    private void destroy(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mListeners.clear();
        mTimerBus = null;
    }

    public interface TimerListener{
        void onTick(long t);
    }
}
