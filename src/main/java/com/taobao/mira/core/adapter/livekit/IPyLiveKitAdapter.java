/*
 * Host bridge that supplies account and live details and accepts typed SEI data.
 */
package com.taobao.mira.core.adapter.livekit;

import java.util.Map;

public interface IPyLiveKitAdapter {
    Map<String, String> getAccountInfo();
    Map<String, String> getLiveDetailInfo();
    boolean setSEIData(String type, String data);
}
