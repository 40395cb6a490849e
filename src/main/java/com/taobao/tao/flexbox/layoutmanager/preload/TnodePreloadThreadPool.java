/*
 * Lazily creates one background HandlerThread named "tnode-preload" and hands it out for preload
 * work. The thread is started in the private constructor, so its handler exists by the time
 * getInstance returns. run executes a task inline when already on that thread and posts it to the
 * thread's queue otherwise.
 */
package com.taobao.tao.flexbox.layoutmanager.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class TnodePreloadThreadPool {
    private TNodePreloadThread preloadThread;
    private static TnodePreloadThreadPool sInstance;
    /**
     * Synchronized so that concurrent first calls create only one instance and one thread.
     */
    public synchronized static TnodePreloadThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new TnodePreloadThreadPool();
        }
        return sInstance;
    }

    private TnodePreloadThreadPool() {
        preloadThread = new TNodePreloadThread("tnode-preload");
        preloadThread.startThread();
    }

    public TNodePreloadThread acquireEngineThread(){
        return preloadThread;
    }

    public static class TNodePreloadThread extends HandlerThread {
        private Handler handler;

        public TNodePreloadThread(String name) {
            super(name);
        }

        public Handler getHandler() {
            return handler;
        }

        public void startThread(){
            start();
            // getLooper waits until the started thread has prepared its looper, so start must come
            // first; getHandler returns null before startThread runs.
            handler  = new Handler(getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    }
                }
            };
        }

        public void run(Runnable runnable){
            // Running inline on the thread's own looper keeps nested calls synchronous instead of
            // queuing them behind the current task.
            if(Looper.myLooper() == getLooper()){
                runnable.run();
            }
            else {
                this.handler.post(runnable);
            }
        }
    }
}
