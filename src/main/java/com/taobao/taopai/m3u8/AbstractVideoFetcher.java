/*
 * Base for fetchers whose subclasses implement start and stop. It holds an int state that starts
 * at STATE_IDLE and changes only through switchState, plus a listener that subclasses notify.
 */
package com.taobao.taopai.m3u8;

import java.io.File;

public abstract class AbstractVideoFetcher {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCC = 2;
    public static final int STATE_FAIL = 3;

    private int mState = STATE_IDLE;

    protected TaskListener mListener;

    public abstract void start();

    public abstract void stop();

    public abstract File getTargetFile();

    public final int getState(){
        return mState;
    }

    protected final void switchState(int state){
        mState = state;
    }

    public final void setListener(TaskListener listener){
        this.mListener = listener;
    }


    /**
     * Returns false both when getTargetFile returns null and when the file is not on disk.
     */
    public boolean isFileCached(){
        File target = getTargetFile();
        return target != null && target.exists();
    }

}
