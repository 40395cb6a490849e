/*
 * Response wrapper for the current-speaking query; getData narrows the base type to
 * TimeMoveSpeakingResponseData and returns what setData last stored, null before that.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TimeMoveSpeakingResponse extends NetBaseOutDo {
    private TimeMoveSpeakingResponseData data;

    @Override
    public TimeMoveSpeakingResponseData getData() {
        return data;
    }

    public void setData(TimeMoveSpeakingResponseData data) {
        this.data = data;
    }

}
