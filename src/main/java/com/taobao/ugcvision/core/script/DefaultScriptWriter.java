/*
 * Writer that only records what it is told: the mode, the latest timestamp and the latest script.
 * Each call overwrites the earlier value, and subclasses read the protected fields.
 */
package com.taobao.ugcvision.core.script;

public class DefaultScriptWriter implements IScriptWriter {
    protected StandardScript mStandardScript = new StandardScript();
    private int mMode;
    /**
     * Stays -1 until the first onTimeChanged call.
     */
    protected long mCurrentTimeStamp = -1;

    @Override
    public void onWriterReady(int mode) {
        mMode = mode;
    }

    @Override
    public void onTimeChanged(long currentTimeStamp) {
        mCurrentTimeStamp = currentTimeStamp;
    }

    @Override
    public void onScriptReady(StandardScript standardScript) {
        mStandardScript = standardScript;
    }
}
