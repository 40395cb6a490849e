package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * The track an encoder setting is meant for (see VideoConfiguration.Builder.setEncoderConfig).
 */
@Keep
public enum EncodeTrack {
    Video,
    Audio
}
