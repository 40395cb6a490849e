/*
 * Walks from the multi pick gallery into SwipePopActivity. Each test registers the biz type mapper
 * and the media viewer service, waits for the gallery to load, taps its first cell and builds the
 * viewer from the intent the gallery started for a result. The first test checks that the viewer
 * stays open with an ImageDetailFragment in its container that has a view. The second recreates
 * the viewer and checks that it holds exactly one fragment, the one its mFragment field points at.
 */
package com.taobao.message.uibiz.mediaviewer.imagedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.message.chat.interactive.MediaViewerServiceImp;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.ui.biz.mediapick.view.MultiPickGalleryActivity;
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.message.uikit.media.IMediaViewerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tapping a cell of the multi pick gallery opens the local media viewer with its image detail page. */
@RunWith(RobolectricTestRunner.class)
public class SwipePopActivityTest {

    @Test
    public void aGalleryTapOpensTheViewer() throws InterruptedException {
        // Set before the gallery is built, so that code reading the context through Env sees the
        // test application.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        // what the application registers at start
        DelayInitContainer.getInstance().register(IMediaViewerService.class, new MediaViewerServiceImp());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPickGalleryActivity.class).putExtra("MEDIA_MAXCOUNT", 3);
        MultiPickGalleryActivity gallery = Robolectric.buildActivity(MultiPickGalleryActivity.class, intent).setup().get();
        TextView dir = gallery.findViewById(com.taobao.message.uibiz.mediapick.R.id.pic_dir);
        // Polls up to 250 times, 20 ms apart, about five seconds in all, and idles the main looper
        // each time so that results posted by the gallery's loading reach the UI. The loop ends
        // early once the directory label reads the expected text.
        for (int i = 0; i < 250 && !"所有图片".equals(dir.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Calls the click handler directly for position 0, with no adapter view or item view.
        gallery.onItemClick(null, null, 0, 0);

        // The shadow records the intent started for a result instead of launching it. Resolving
        // that intent against the package manager shows that it targets SwipePopActivity.
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(SwipePopActivity.class.getName(), started.resolveActivity(gallery.getPackageManager()).getClassName());
        SwipePopActivity viewer = Robolectric.buildActivity(SwipePopActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.isFinishing());
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImageDetailFragment);
        assertTrue(viewer.mFragment.getView() != null);
    }

    @Test
    public void aRecreatedViewerKeepsOneImageDetailPage() throws InterruptedException {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        DelayInitContainer.getInstance().register(IMediaViewerService.class, new MediaViewerServiceImp());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPickGalleryActivity.class).putExtra("MEDIA_MAXCOUNT", 3);
        MultiPickGalleryActivity gallery = Robolectric.buildActivity(MultiPickGalleryActivity.class, intent).setup().get();
        TextView dir = gallery.findViewById(com.taobao.message.uibiz.mediapick.R.id.pic_dir);
        for (int i = 0; i < 250 && !"所有图片".equals(dir.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        gallery.onItemClick(null, null, 0, 0);
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        ActivityController<SwipePopActivity> controller = Robolectric.buildActivity(SwipePopActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // as after a rotation
        SwipePopActivity viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, viewer.getSupportFragmentManager().getFragments().size());
        assertSame(viewer.getSupportFragmentManager().findFragmentById(R.id.container), viewer.mFragment);
    }
}
