/*
 * MediaFormats derives the display size from the crop keys, whose edges are inclusive. The width
 * is 1919 − 0 + 1 = 1920 and the height 1079 − 0 + 1 = 1080, rather than the padded 1088 given as
 * the format height.
 */
package com.taobao.tixel.android.media;

import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A decoder's padded output frame shows at its crop size, the crop edges being inclusive. */
@RunWith(RobolectricTestRunner.class)
public class MediaFormatsTest {

    @Test
    public void aPadded1080pDecoderOutputShowsAt1920x1080() {
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", 1920, 1088);
        format.setInteger("crop-left", 0);
        format.setInteger("crop-right", 1919);
        format.setInteger("crop-top", 0);
        format.setInteger("crop-bottom", 1079);

        assertEquals(1920, MediaFormats.getDisplayWidth(format));
        assertEquals(1080, MediaFormats.getDisplayHeight(format));
    }
}
