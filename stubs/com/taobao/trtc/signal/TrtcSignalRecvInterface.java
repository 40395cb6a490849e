// Stand-in for the RTC SDK's signal receiver com.taobao.trtc.signal.TrtcSignalRecvInterface
// (outside code): told the data a signalling reply carries, with its extra values.
package com.taobao.trtc.signal;

import java.util.Map;

public interface TrtcSignalRecvInterface {
    void onData(String id, byte[] data, Map<String, String> extern);
}
