/*
 * Tests the media picker: the gallery activity's first screen, and GalleryAdapter's limit on how
 * many items can be picked. The first test starts the activity with a maximum count of 3 and a
 * custom label for the finish button. It then pumps the main looper until the album name appears.
 * The second test builds an adapter with a limit of 1 over a shared picked list and toggles items
 * on and off.
 */
package com.taobao.message.ui.biz.mediapick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiPickGalleryActivityTest {

    @Test
    public void thePickerOpensOnAllPicturesWithNothingPicked() throws InterruptedException {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPickGalleryActivity.class)
                .putExtra("MEDIA_MAXCOUNT", 3).putExtra("MEDIA_TOP_RIGHT_TEXT", "确定");
        MultiPickGalleryActivity page = Robolectric.buildActivity(MultiPickGalleryActivity.class, intent).setup().get();

        // the albums load off the main thread; the first one (all pictures, no videos asked) then shows
        TextView dir = page.findViewById(R.id.pic_dir);
        // Polls up to 250 times with 20 ms sleeps, about five seconds in all, and idles the main
        // looper each round so results posted from the loading thread get run.
        for (int i = 0; i < 250 && !"所有图片".equals(dir.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("所有图片", dir.getText().toString());
        assertEquals("确定", ((TextView) page.findViewById(R.id.finish)).getText().toString());
        // With nothing picked, the finish button starts disabled.
        assertFalse(page.findViewById(R.id.finish).isEnabled());
    }

    @Test
    public void aPickOverTheCountIsRefused() {
        List<ImageItem> picked = new ArrayList<>();
        // The second argument, 1, acts as the pick limit, as the refused second pick and the toast
        // text show; the picked list is shared, so the test reads the selection from it.
        GalleryAdapter grid = new GalleryAdapter(RuntimeEnvironment.getApplication(), 1, 1L << 20, 1L << 20, true, 0, "最多选1张", picked);
        assertTrue(grid.toggle(item(1)));
        // A pick over the limit returns false and shows a toast with the text passed to the
        // adapter.
        assertFalse(grid.toggle(item(2)));
        assertEquals("最多选1张", ShadowToast.getTextOfLatestToast());
        // Toggling the already picked item again unpicks it and leaves the shared list empty.
        assertTrue(grid.toggle(item(1)));
        assertEquals(0, picked.size());
    }

    private static ImageItem item(long id) {
        ImageItem item = new ImageItem();
        item.setImageId(id);
        return item;
    }
}
