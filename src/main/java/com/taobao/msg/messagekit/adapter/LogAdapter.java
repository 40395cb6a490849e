package com.taobao.msg.messagekit.adapter;

/**
 * Where the message kit's log lines go; pri is the host's priority code.
 */
public interface LogAdapter {
    void log(int pri, String tag, String msg);
}
