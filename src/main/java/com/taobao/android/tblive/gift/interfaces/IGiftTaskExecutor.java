/*
 * Runs submitted Runnable tasks on whatever thread the implementation chooses.
 */
package com.taobao.android.tblive.gift.interfaces;

public interface IGiftTaskExecutor {

    void execute(Runnable runnable);
}
