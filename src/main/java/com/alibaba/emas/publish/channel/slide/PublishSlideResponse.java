/*
 * Result of parseResponse: payload fields plus success, with client code and message filled only
 * when lookup, parsing or validation fails.
 */
package com.alibaba.emas.publish.channel.slide;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PublishSlideResponse {
    public long peaId;
    public String version;
    public boolean hasUpdate;
    public List<PublishSlideUpdateInfo> updateInfos;
    public PublishSlidePeakShaving peakShaving;

    public Boolean success;
    public String clientRetCode;
    public String clientRetMsg;
}
