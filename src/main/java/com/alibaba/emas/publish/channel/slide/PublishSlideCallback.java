/*
 * Receives a parsed PublishSlideResponse; implementations may throw any Exception.
 */
package com.alibaba.emas.publish.channel.slide;

import android.support.annotation.Keep;

@Keep
public interface PublishSlideCallback {
    void callback(PublishSlideResponse publishSlideResponse) throws Exception;
}
