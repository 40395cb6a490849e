/*
 * One entry of the payload's data array; unset ids stay 0, and needSendMtop stays null.
 */
package com.alibaba.emas.publish.channel.slide;

import android.support.annotation.Keep;

@Keep
public class PublishSlideUpdateInfo {
    public long productId;
    public long applicationId;
    public long batchId;
    public String bizType;
    public String version;
    public Boolean needSendMtop;
}
