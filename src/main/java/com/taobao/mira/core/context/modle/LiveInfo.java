/*
 * Holds the id of a live stream, which LiveContext.getLiveId returns.
 */
package com.taobao.mira.core.context.modle;

public class LiveInfo {

    public String liveId;
    public LiveInfo() {
    }

}
