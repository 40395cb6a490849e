// Stand-in for the media player SDK's TLog hook com.taobao.adapter.ITLogAdapter (outside code): the
// host writes the player's error, info and debug lines to its log.
package com.taobao.adapter;

public interface ITLogAdapter {
    void tlogE(String msg);

    void tlogI(String msg);

    void tlogD(String msg);
}
