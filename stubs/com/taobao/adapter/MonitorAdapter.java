// Stand-in for the media player SDK's monitor hook com.taobao.adapter.MonitorAdapter (outside code);
// its callers use none of its members.
package com.taobao.adapter;

public interface MonitorAdapter {
}
