/*
 * Holds shared log tag strings for image and audio sending; the private constructor leaves
 * INSTANCE as the only object.
 */
package com.taobao.message.uikit.constant;

import kotlin.Metadata;

/**
 * 日志tag统一字段
 *
 */

@Metadata
public final class LogTagConstant {
    private LogTagConstant() {

    }

    public static final LogTagConstant INSTANCE = new LogTagConstant();

    public static final String IMG_SEND = "imgSend";
    public static final String AUDIO_SEND = "audioSend";

}
