/*
 * Stores one 8 by 8 bitmap three times through DiskLruCacheHelper.syncStoreBitmap, twice under one
 * key and once under another. It checks the returned paths: each is a non-empty .jpg file, a
 * repeated key gives the same path, and a new key gives a different one.
 */
package com.taobao.pelrerix_opensdk.publish4.crop.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskLruCacheHelperTest {

    @Test
    public void croppedBitmapIsStoredAsJpegFileUnderItsKey() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        String first = DiskLruCacheHelper.syncStoreBitmap(context, bitmap, "crop://cover/1");
        String again = DiskLruCacheHelper.syncStoreBitmap(context, bitmap, "crop://cover/1");
        // This key differs from the first only in its last character, yet it must map to its own
        // file.
        String other = DiskLruCacheHelper.syncStoreBitmap(context, bitmap, "crop://cover/2");

        assertTrue(first, first.endsWith(".jpg") && new File(first).length() > 0);
        assertEquals("the same key writes the same file again", first, again);
        assertNotEquals(first, other);
        assertTrue(new File(other).isFile());
    }
}
