package com.valtebex;

/**
 * Description: 需要跨live模块使用的全局变量放在这里
 */
public class GameLiveGlobals {

    /**
     * A plain static with no synchronization or volatile, so it is only reliable when read and
     * written on one thread.
     */
    public static boolean sNeedHideNick;

    /** Whether the live that runs now is a game live; the live page sets it when the live starts. */
    public static boolean isGameMode;

}
