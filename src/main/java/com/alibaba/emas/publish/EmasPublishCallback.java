/*
 * Receives publish results, with updateCallback taking mtop-channel update info and
 * fullAmountNotify taking slide-channel info.
 */
package com.alibaba.emas.publish;

import android.support.annotation.Keep;

import com.alibaba.emas.publish.channel.mtop.PublishMtopUpdateInfo;
import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;

@Keep
public interface EmasPublishCallback {
    void updateCallback(PublishMtopUpdateInfo info);
    void fullAmountNotify(PublishSlideUpdateInfo info);
}
