/*
 * Writes a sticker folder whose JSON descriptor names one image, optionally with that image as a
 * real PNG, and subscribes to parseStickerAsync with a test observer. Delivery depends on work
 * that finishes off the calling thread, so the await helper pumps the main looper until the
 * observer sees a value or an error. With the image present the folder comes back. A missing image
 * yields one error. A folder with no descriptor comes back at once.
 */
package com.taobao.taopai.business.beautysticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import io.reactivex.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A downloaded sticker package is parsed and its images prefetched before the recorder uses it. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The descriptor lists a.png in the dataList of tier 0, so the parser must load that file;
     * with withImage false the file stays listed but absent.
     */
    private File stickerPackage(boolean withImage) throws Exception {
        File dir = tmp.newFolder();
        try (OutputStream out = new FileOutputStream(new File(dir, "sticker.json"))) {
            out.write("{\"res\":[{\"tier\":0,\"dataList\":[\"a.png\"],\"indexList\":[]}]}".getBytes(StandardCharsets.UTF_8));
        }
        if (withImage) {
            try (OutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
                // A 4x4 ARGB bitmap compressed as PNG gives a file that really decodes, unlike an
                // empty placeholder.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir;
    }

    private static TestObserver<File> await(TestObserver<File> observer) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds, and stops at the first value or
        // error; the observer is returned either way, so a timeout shows up as a failed assertion.
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return observer;
    }

    @Test
    public void aPackageIsHandedOnOnceItsImagesAreLoaded() throws Exception {
        File dir = stickerPackage(true);
        TestObserver<File> observer = await(JsonParse.parseStickerAsync(dir, false).test());
        observer.assertValue(dir);
    }

    @Test
    public void aPackageWhoseImageIsMissingFails() throws Exception {
        TestObserver<File> observer = await(JsonParse.parseStickerAsync(stickerPackage(false), false).test());
        assertEquals(1, observer.errorCount());
    }

    @Test
    public void aPackageThatCantBeParsedIsHandedOnWithNothingToLoad() throws Exception {
        File dir = tmp.newFolder();
        // There is no await here: for an empty folder the value is expected on subscribe, before
        // any looper work runs.
        TestObserver<File> observer = JsonParse.parseStickerAsync(dir, false).test();
        observer.assertValue(dir);
    }
}
