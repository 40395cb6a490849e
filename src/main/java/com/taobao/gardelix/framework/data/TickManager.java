/*
 * Runs one shared one-second tick loop over registered listeners, driven by a five-minute
 * CountdownTimer that restarts itself on each finish. Adding the first listener starts the timer.
 * Removing the last one cancels the timer, clears the list and drops the singleton, so the next
 * getInstance builds a fresh manager. Listeners receive a running timestamp rather than a
 * remaining time.
 */
package com.taobao.gardelix.framework.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 全局唯一时间循环
 */
public class TickManager {
    public interface TickListener{
        void onTick(long leftTime);
    }

    private ArrayList<TickListener> listeners = new ArrayList<TickListener>();
    private long lastTickTime;
    private Iterator<TickListener> listenerIterator;
    private TickListener currentListener;
    private CountdownTimer countdownTimer = new CountdownTimer(5 * 60L * 1000L, 1000L){
        @Override
        public void onTick(long millisUntilFinished) {
            // The value passed to listeners starts as wall-clock millis at start and grows by 1000
            // per tick, e.g. starting at T gives T+1000, then T+2000.
            lastTickTime += 1000L;
            if (listeners.isEmpty()) {
                countdownTimer.cancel();
            } else {
                listenerIterator = new ArrayList<TickListener>(listeners).iterator();
                // Iterates over a copy, so a listener may add or remove listeners from inside its
                // onTick; an added one ticks from the next tick, a removed one is skipped at once.
                for (;listenerIterator.hasNext();) {
                    currentListener = listenerIterator.next();
                    if (currentListener != null && listeners.contains(currentListener)) {
                        currentListener.onTick(lastTickTime);
                    }
                }
                listenerIterator = null;
                currentListener = null;
            }
        }

        @Override
        public void onFinish() {
            // After each five-minute run the timestamp is resynced to the wall clock and the
            // countdown starts again, so ticking never stops by itself.
            lastTickTime = System.currentTimeMillis();
            countdownTimer.start();
        }
    };

    private static TickManager instance = null;
    public static TickManager getInstance(){
        if(instance == null){
            instance = new TickManager();
        }
        return instance;
    }

    public void addListener(TickListener listener){
        if(listener == null){
            return;
        }

        // Checked before the listener is added, so the first registration sets the timestamp and
        // starts the timer.
        if(!countdownTimer.running){
            lastTickTime = System.currentTimeMillis();
            countdownTimer.start();
        }

        if(listeners != null){
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    public void removeListener(TickListener listener){
        if(listener == null){
            return;
        }

        if(listeners != null){
            if(listeners.contains(listener)){
                listeners.remove(listener);
                // Emptying the list releases the timer and the singleton; removing a listener that
                // was never added changes nothing.
                if(listeners.size() == 0){
                    release();
                }
            }
        }
    }

    private void release(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }

        listeners.clear();

        instance = null;
    }
}
