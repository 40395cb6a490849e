/*
 * Initializes the SDK, takes the IImageProxy it sets, and loads a real 4x2 PNG written to a temp
 * file plus a path that does not exist. The listener collects each result. The test waits until
 * both have arrived, then expects one drawable and one null, in either order.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.TRiverSDK;
import com.alibaba.triver.kit.api.proxy.IImageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageProxyImplTest {

    @Test
    public void theStartSetsTheLoaderWhichHandsOnTheImageOrNull() throws Exception {
        // Init sets the IImageProxy read on the next line.
        TRiverSDK.init(RuntimeEnvironment.getApplication(), false);
        IImageProxy proxy = RVProxy.get(IImageProxy.class);
        File png = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<Drawable> loaded = new ArrayList<>();
        IImageProxy.ImageListener listener = new IImageProxy.ImageListener() {
            public void onImageLoaded(Drawable drawable) { loaded.add(drawable); }
        };
        proxy.loadImage(png.getPath(), null, listener);
        proxy.loadImage(png.getPath() + ".missing", null, listener);
        // At most 250 rounds of 20 ms, about 5 seconds. Each round idles the main looper so
        // results posted there reach the listener, and the loop stops early once both are in.
        for (int i = 0; i < 250 && loaded.size() < 2; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, loaded.size());
        // Each load ends on its own, so look for one image and one failure.
        Drawable image = loaded.get(0) != null ? loaded.get(0) : loaded.get(1);
        assertNotNull(image);
        assertNull(loaded.get(0) != null ? loaded.get(1) : loaded.get(0));
    }
}
