/*
 * Contract for a handler: validate its data, execute with a callback, clear its data, and cancel.
 */
package com.taobao.ugc.mini.logic;

public interface LogicHandler {

    boolean validate();

    void execute(LogicCallback callback);

    boolean clearData();

    void cancel();
}
