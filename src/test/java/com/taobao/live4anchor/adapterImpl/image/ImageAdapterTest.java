/*
 * Writes a real 6x4 PNG to a temporary folder and asks ImageAdapter.downloadImage for it by path,
 * then asks for a path that does not exist. The listener must see a decoded bitmap of the same
 * size, then a failure. Each request is awaited before the next one starts, so the two results
 * land in the shared list in a fixed order.
 */
package com.taobao.live4anchor.adapterImpl.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.taobao.mira.core.adapter.image.IImageLoadListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The mira SDK's image download hands the decoded bitmap, or the failure, to its listener. */
@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsImageOrReportsFailure() throws Exception {
        File png = tmp.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect; only the 6x4 size
            // matters, and it comes back as "ok 6x4".
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> results = new ArrayList<>();
        IImageLoadListener listener = new IImageLoadListener() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                results.add("ok " + bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void onLoadFail() {
                results.add("fail");
            }
        };
        ImageAdapter adapter = new ImageAdapter();
        adapter.downloadImage(png.getAbsolutePath(), listener);
        waitFor(results, 1);
        // The missing file lies in the same temporary root, so the only difference from the first
        // request is that the file is absent.
        adapter.downloadImage(new File(tmp.getRoot(), "missing.png").getAbsolutePath(), listener);
        waitFor(results, 2);

        assertEquals("ok 6x4", results.get(0));
        assertEquals("fail", results.get(1));
    }

    /**
     * Waits until the list holds n results or 200 rounds of 10 ms (about 2 seconds) have passed,
     * idling the main looper each round so callbacks posted there can run; on timeout it returns
     * quietly and leaves the asserts to fail.
     */
    private static void waitFor(List<String> results, int n) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
