/*
 * Writes a file of plain text and a real 40 by 30 PNG into the cache directory, marks both items
 * with orientation 90, and runs the list through ImageItemRotationTransformer with Single.compose.
 * The unreadable item must keep its path and orientation 90. The readable one must come back with
 * a different path and orientation 0. Results are checked by index, so the input order must be
 * kept.
 */
package com.taobao.message.chat.message.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;

/** Picked photos taken rotated are saved upright before sending; one that can't be read keeps its file. */
@RunWith(RobolectricTestRunner.class)
public class ImageItemRotationTransformerTest {

    @Test
    public void unreadablePhotoKeepsItsFileAndTheOthersAreStillTurned() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // as on a device, a file that is no picture decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File broken = new File(dir, "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        File photo = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // blockingGet waits for the transformed list on the test thread, so the assertions see the
        // final items.
        List<? extends ImageItem> items = Single.just(Arrays.asList(item(broken, 90), item(photo, 90)))
                .compose(new ImageItemRotationTransformer()).blockingGet();

        // Index 0 is the text file; its unchanged path and orientation show that it passed through
        // untouched.
        assertEquals(broken.getPath(), items.get(0).imagePath);
        assertEquals(90, items.get(0).orientation);
        // A different path with orientation 0 shows that the readable photo now points at another
        // file, saved upright.
        assertNotEquals(photo.getPath(), items.get(1).imagePath);
        assertEquals(0, items.get(1).orientation);
    }

    /**
     * Sets only the path and the orientation, the two fields the transformer's output is checked
     * on.
     */
    private static ImageItem item(File file, int orientation) {
        ImageItem item = new ImageItem();
        item.imagePath = file.getPath();
        item.orientation = orientation;
        return item;
    }
}
