/*
 * Shares one repeating one-second tick among listeners. A single bus instance runs a five-minute
 * countdown timer that restarts itself when it ends and passes each tick an estimated wall-clock
 * time. Registering a listener starts the timer if it is not running; unregistering the last one
 * cancels the timer and drops the shared instance.
 */
package com.taobao.gardelix.aliliveframework.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerBus {

    public interface TimerListener {
        void onTick(long currentTime);
    }

    private static TimerBus mTimerBus;

    public static TimerBus getInstance() {
        if (mTimerBus == null) {
            mTimerBus = new TimerBus();
        }
        return mTimerBus;
    }

    private ArrayList<TimerListener> mListeners = new ArrayList<TimerListener>();

    private TCountDownTimer timer;

    private long mCurrentTime;

    private Iterator<TimerListener> iterator ;
    private TimerListener empt ;

    public TimerBus() {
        // 5分钟一轮，每秒回调一次
        timer = new TCountDownTimer(5 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The clock is seeded from System.currentTimeMillis at start and then advanced
                // 1000 per tick, so a start at T makes the immediate first tick report T+1000.
                mCurrentTime += 1000;

                // Cancelling here sets isStart to false, so the next registerListener restarts the
                // timer.
                if (mListeners.isEmpty()) {
                    timer.cancel();
                } else {

                    iterator  = new ArrayList<TimerListener>(mListeners).iterator();
                    // Iterate over a copy so a listener may register or unregister inside its own
                    // onTick; a listener unregistered meanwhile is skipped.
                    while (iterator .hasNext()) {
                        empt = iterator.next();
                        if(empt!=null && mListeners.contains(empt)) {
                            empt.onTick(mCurrentTime);
                        }
                    }

                    // Clears the shared fields so they do not keep the last listener reachable
                    // between ticks.
                    iterator = null;
                    empt = null;
                }
            }

            // About 300 ticks later the countdown ends; the clock is reseeded and the timer
            // restarted so ticks continue without a break.
            @Override
            public void onFinish() {
                mCurrentTime = System.currentTimeMillis();
                timer.start();
            }
        };
    }

    public void registerListener(TimerListener listener) {
        if (listener != null) {
            if (!timer.isStart){
                mCurrentTime = System.currentTimeMillis();
                timer.start();
            }
            // A listener already registered is not added twice.
            if (mListeners != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unRegisterListener(TimerListener listener) {
        if (listener != null && mListeners != null && mListeners.contains(listener)) {
            mListeners.remove(listener);

            if (mListeners.size() == 0){
                destroy();
            }
        }
    }

    /**
     * With the timer and singleton reference gone, the next getInstance builds a new bus and
     * timer.
     */
    private void destroy(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }

        mListeners.clear();
        mTimerBus = null;
    }
}
