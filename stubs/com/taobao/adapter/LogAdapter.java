// Stand-in for the media player SDK's log hook com.taobao.adapter.LogAdapter (outside code): the host
// writes the player's logs.
package com.taobao.adapter;

public interface LogAdapter {
    void onLoge(String tag, String msg);

    void onLogi(String tag, String msg);
}
