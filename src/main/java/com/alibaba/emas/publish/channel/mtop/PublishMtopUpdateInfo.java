package com.alibaba.emas.publish.channel.mtop;

import android.support.annotation.Keep;

/**
 * The update info the mtop channel of the publish service answers, handed to
 * EmasPublishCallback.updateCallback.
 */
@Keep
public class PublishMtopUpdateInfo {
}
