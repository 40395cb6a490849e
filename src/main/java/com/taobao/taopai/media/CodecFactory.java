/*
 * Builds a codec object for a given media format, of whatever type the implementation chooses.
 */
package com.taobao.taopai.media;

import android.media.MediaFormat;

public interface CodecFactory {

    Object createCodec(MediaFormat format) throws Throwable;

}
