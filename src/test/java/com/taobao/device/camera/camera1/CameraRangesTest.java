/*
 * Checks CameraRanges as an OutputSizeProvider in a plain JUnit test with no Robolectric runner.
 * Sizes are looked up either by image format or by output class. NV21 is listed among the preview
 * formats and JPEG among the picture formats.
 */
package com.taobao.device.camera.camera1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;

import com.taobao.device.camera.OutputSizeProvider;

import org.junit.Test;

/** Camera1 output sizes: preview formats give the preview sizes, picture formats the picture sizes, the recorder its video sizes. */
public class CameraRangesTest {

    @Test
    public void sizesFollowTheFormatOrTheOutputClass() {
        int[][] preview = {{1280, 720}, {640, 480}};
        int[][] picture = {{4000, 3000}};
        int[][] video = {{1920, 1080}};
        OutputSizeProvider sizes = new CameraRanges(preview, new int[]{ImageFormat.NV21},
                picture, new int[]{ImageFormat.JPEG}, video, new int[0], new int[0][]);
        assertArrayEquals(preview, sizes.getSizesForFormat(ImageFormat.NV21));
        assertArrayEquals(picture, sizes.getSizesForFormat(ImageFormat.JPEG));
        // YUV_420_888 is in neither format list, so there are no sizes for it.
        assertNull(sizes.getSizesForFormat(ImageFormat.YUV_420_888));
        // Class lookups give back the very arrays passed in, not copies: MediaRecorder gets the
        // video sizes and SurfaceTexture the preview sizes.
        assertSame(video, sizes.getSizesForClass(MediaRecorder.class));
        assertSame(preview, sizes.getSizesForClass(SurfaceTexture.class));
    }
}
