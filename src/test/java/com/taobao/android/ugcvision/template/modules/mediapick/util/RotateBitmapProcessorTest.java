/*
 * Writes a 4 by 2 bitmap as a JPEG into a temporary folder and sets its EXIF orientation tag. It
 * then checks the size of the processor's output, and what the processor returns for a path with
 * no file behind it.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A photo whose EXIF says "rotate 90" comes out of the media picker's processor turned upright. */
@RunWith(RobolectricTestRunner.class)
public class RotateBitmapProcessorTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rotatesByExifOrientation() throws Exception {
        File jpg = tmp.newFile("photo.jpg");
        Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            src.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // A 90 degree turn swaps width and height, so the 4 by 2 source comes back 2 wide and 4
        // tall.
        Bitmap out = new RotateBitmapProcessor().process(jpg.getAbsolutePath(), null, src);
        assertEquals(2, out.getWidth());
        assertEquals(4, out.getHeight());
        // No file exists at this path, so there is no orientation to read, and the result equals
        // the source bitmap.
        assertEquals(src, new RotateBitmapProcessor().process(new File(tmp.getRoot(), "none.jpg").getAbsolutePath(), null, src));
    }
}
