package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * The encoder an encoder setting is meant for (see VideoConfiguration.Builder.setEncoderConfig).
 */
@Keep
public enum EncoderType {
    Android,
    FFmpeg
}
