/*
 * Contract for one recovery strategy, run for an account identifier.
 */
package com.taobao.message.launcher.init.sync.recovery;

public interface IRecovery {

    public void recovery(String identifier);

}
