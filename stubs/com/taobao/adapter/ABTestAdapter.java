// Stand-in for the media player SDK's A/B test hook com.taobao.adapter.ABTestAdapter (outside code);
// its callers use none of its members.
package com.taobao.adapter;

public interface ABTestAdapter {
}
