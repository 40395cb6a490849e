/*
 * Pairs a MediaCodec with the MediaFormat it is used with; both are set once in the constructor
 * and only read afterwards.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * Holds a codec together with its format.
 */
public class CodecHolder {

    private MediaCodec codec;
    private MediaFormat format;

    public CodecHolder(MediaCodec codec, MediaFormat format) {
        this.codec = codec;
        this.format = format;
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
