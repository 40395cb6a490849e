package com.taobao.taopai.media.export;

import static org.junit.Assert.assertEquals;

import com.taobao.tixel.api.session.resource.ClipEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clip exporter's output size: a clip larger than the wanted size is scaled down (width to a multiple of 4, height even), a smaller one keeps its crop size. */
@RunWith(RobolectricTestRunner.class)
public class ClipExporterTest {

    private static ClipEntry clip(int width, int height) {
        ClipEntry clip = new ClipEntry();
        clip.width = width;
        clip.height = height;
        return clip;
    }

    @Test
    public void aLargeClipIsScaledToTheWantedSize() {
        ClipExporter exporter = new ClipExporter(null, 0);
        ClipEntry large = clip(1920, 1080);
        exporter.addCacheAt(large, 720);
        assertEquals(720, large.outputWidth);
        assertEquals(406, large.outputHeight);

        ClipEntry small = clip(640, 360);
        exporter.addCacheAt(small, 720);
        assertEquals(640, small.outputWidth);
        assertEquals(360, small.outputHeight);
    }
}
