/*
 * Callbacks a writer receives: its mode, each time change and the finished script.
 */
package com.taobao.ugcvision.core.script;

/**
 * @description: script writer interface
 */

public interface IScriptWriter {
    void onWriterReady(int mode);

    void onTimeChanged(long currentTimeStamp);

    void onScriptReady(StandardScript standardScript);
}
