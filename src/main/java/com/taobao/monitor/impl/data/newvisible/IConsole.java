package com.taobao.monitor.impl.data.newvisible;

/**
 * Shows a line of monitor info on screen.
 */
public interface IConsole {
    void showInfo(String info);
}
