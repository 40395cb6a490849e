/*
 * Treats two formats as the same audio format when channel mask, channel count, PCM encoding and
 * sample rate all match, each read through MediaFormats; other keys such as the MIME type are not
 * compared.
 */
package com.taobao.taopai.util2;

import android.media.MediaFormat;

import com.taobao.tixel.android.media.MediaFormats;

public class MediaFormatUtils {

    public static boolean isSameFormat(MediaFormat a, MediaFormat b) {
        if (MediaFormats.getChannelMask(a) != MediaFormats.getChannelMask(b)) {
            return false;
        }
        if (MediaFormats.getChannelCount(a) != MediaFormats.getChannelCount(b)) {
            return false;
        }
        if (MediaFormats.getPcmEncoding(a) != MediaFormats.getPcmEncoding(b)) {
            return false;
        }
        if (MediaFormats.getSampleRate(a) != MediaFormats.getSampleRate(b)) {
            return false;
        }
        // Reached only when none of the four checks above returned false at its first mismatch.
        return true;
    }

}
