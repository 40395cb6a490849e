/*
 * Builds an 8x4 solid red PNG and loads it through TLiveImageLoader with a
 * TLiveCropCircleProcessor; the listener must get a BitmapDrawable holding the centred square,
 * with a transparent corner. A second request for the same path, marked onlyCache, must end in
 * onError. The listener turns each outcome into a string in one shared list, and waitFor keeps the
 * two fetches in order.
 */
package com.taobao.live4anchor.adapterImpl.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.gardelix.adapter.uikit.TLiveCropCircleProcessor;
import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The live SDK's image loader decodes the file, applies the circle crop, and reports; a cache-only load of an uncached image fails. */
@RunWith(RobolectricTestRunner.class)
public class TLiveImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsThroughProcessorsOrFailsFromCache() throws Exception {
        File png = tmp.newFile("head.png");
        Bitmap src = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        // The fill is fully opaque, so a corner alpha of 0 in the result can only come from the
        // crop and never from the source.
        src.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> results = new ArrayList<>();
        ITImageLoadListener listener = new ITImageLoadListener() {
            @Override
            public void onSuccess(Object image) {
                Bitmap b = ((BitmapDrawable) image).getBitmap();
                // Pixel (0,0) lies outside the inscribed circle, so its alpha shows whether the
                // circle mask was applied.
                results.add(b.getWidth() + "x" + b.getHeight() + " corner " + Color.alpha(b.getPixel(0, 0)));
            }

            @Override
            public void onError(Object error) {
                results.add("error");
            }
        };
        TLiveImageLoader loader = new TLiveImageLoader();
        loader.load(png.getAbsolutePath()).addBitmapProcessors(new TLiveCropCircleProcessor(0, 0))
                .setImageLoadListener(listener).fetch();
        waitFor(results, 1);
        // This uses the same path as the first fetch, but the test expects an error, so a
        // cache-only load must not fall back to reading the file.
        loader.load(png.getAbsolutePath()).onlyCache().setImageLoadListener(listener).fetch();
        waitFor(results, 2);

        // Worked: cropping 8x4 to a circle keeps the smaller side, which gives 4x4, and the masked
        // corner has alpha 0.
        assertEquals("4x4 corner 0", results.get(0));
        assertEquals("error", results.get(1));
    }

    /**
     * Same wait as in the other image test, but with 300 rounds of 10 ms, about 3 seconds, before
     * it gives up quietly.
     */
    private static void waitFor(List<String> results, int n) throws InterruptedException {
        for (int i = 0; i < 300 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
