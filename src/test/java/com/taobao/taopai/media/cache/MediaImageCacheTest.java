/*
 * Fetches one PNG three times from MediaImageCache while counting how many fetch handles are held.
 * The count goes from two holders, to one after an eviction, to two after a new fetch, and the
 * same bitmap is kept throughout. Once all three handles are evicted, a new fetch decodes the file
 * into a different bitmap.
 */
package com.taobao.taopai.media.cache;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.taobao.tixel.api.session.cache.ImageCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Fetches of one path share a decoded bitmap until every fetch is evicted; then the file is decoded anew. */
@RunWith(RobolectricTestRunner.class)
public class MediaImageCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anEntryStaysWhileAFetchHoldsIt() throws Exception {
        File file = folder.newFile("sprite.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 4x4 PNG so the cache has something to decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCache cache = MediaImageCache.create();
        Object first = cache.fetch(file.getPath()).blockingGet();
        Object second = cache.fetch(file.getPath()).blockingGet();
        Bitmap bitmap = cache.loadBitmap(first);
        assertSame(bitmap, cache.loadBitmap(second));

        // One of the two handles is evicted; the other still holds the entry, so the third fetch
        // shares the same bitmap.
        cache.evict(first);
        Object third = cache.fetch(file.getPath()).blockingGet();
        assertSame(bitmap, cache.loadBitmap(third));

        cache.evict(second);
        cache.evict(third);
        // All holders are gone at this point, so the fetch decodes the file again.
        assertNotSame(bitmap, cache.loadBitmap(cache.fetch(file.getPath()).blockingGet()));
    }
}
