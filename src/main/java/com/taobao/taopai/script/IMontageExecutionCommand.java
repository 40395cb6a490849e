package com.taobao.taopai.script;

/**
 * An edit of the montage that can be taken back.
 */
public interface IMontageExecutionCommand {
    boolean execute();

    boolean undo();
}
