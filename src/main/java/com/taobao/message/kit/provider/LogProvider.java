/*
 * Log sink that takes an int priority, a tag and a message.
 */
package com.taobao.message.kit.provider;

public interface LogProvider {
    void log(int priority, String tag, String msg);
}
