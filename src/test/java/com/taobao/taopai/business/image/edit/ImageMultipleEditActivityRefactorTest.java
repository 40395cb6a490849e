/*
 * Opens the container image editor from its route address with two images and checks what is in
 * place once the engine fails: open() expects setup to throw a LinkageError from the first image
 * page and still returns the activity. Tests then read its parsed image list and pager, send an
 * editor command through the plugin hub it keeps in a private field, check checkRationValid's cut
 * decision for given sizes, and run ImageMergeMananger on an image that cannot load.
 */
package com.taobao.taopai.business.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.system.OsConstants;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.container.edit.EditorPluginHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowOs;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.io.StringWriter;

/** The container image editor, declared on its address RouteConstants.newImageEditUrl. */
@RunWith(RobolectricTestRunner.class)
public class ImageMultipleEditActivityRefactorTest {

    private ImageMultipleEditActivityRefactor open(String query) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // The query argument is appended after the elements parameter, so it must be empty or
        // start with an ampersand; Uri.parse keeps the JSON as written, without encoding it.
        Uri uri = Uri.parse(RouteConstants.newImageEditUrl
                + "?elements=[{\"fileUrl\":\"/sdcard/DCIM/a.jpg\"},{\"fileUrl\":\"/sdcard/DCIM/b.jpg\"}]" + query);
        // setPackage confines resolution to this app, and the assertion proves the manifest maps
        // newImageEditUrl to this activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());
        assertEquals(ImageMultipleEditActivityRefactor.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        ActivityController<ImageMultipleEditActivityRefactor> page =
                Robolectric.buildActivity(ImageMultipleEditActivityRefactor.class, intent);
        try {
            page.setup();
            fail("an image page's stage was made without the engine libraries");
        } catch (LinkageError expected) {
            // The pager lays out its first image page, which draws on the engine's compositor,
            // whose native libraries the JVM lacks.
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("LegacyCompositor"));
            assertTrue(trace.toString().contains("ImagePageFragment.onViewCreated"));
        }
        // get() returns the activity although setup stopped partway, so tests inspect a page built
        // up to its first image page's view.
        return page.get();
    }

    @Test
    public void newImageEditAddressOpensOnePagePerImage() {
        ImageMultipleEditActivityRefactor activity = open("");
        assertFalse(activity.isFinishing());
        assertEquals(2, activity.mMediaImageList.size());
        assertEquals("/sdcard/DCIM/a.jpg", activity.mMediaImageList.get(0).getPath());
        CompatViewPager pager = activity.findViewById(R.id.ly_image_edit_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The last ImagePageFragment that has a view decides; the flag is set when that page has
        // inflated its overlay container.
        boolean pageShown = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImagePageFragment && fragment.getView() != null) {
                pageShown = fragment.getView().findViewById(R.id.ly_image_page_overlay_container) != null;
            }
        }
        assertTrue(pageShown);
    }

    @Test
    public void anEditorCommandReachesTheImageModuleManager() throws Exception {
        ImageMultipleEditActivityRefactor activity = open("");
        // A panel asks for a module through the editor's plugins with PluginCompat.showImageModule's
        // command; sent here on the main thread (handleCommand runs it on an io thread).
        Field hub = ImageMultipleEditActivityRefactor.class.getDeclaredField("mMediaEditorManager");
        // The hub sits in a private field, so it is read by reflection; renaming
        // mMediaEditorManager breaks this test.
        hub.setAccessible(true);
        Map<String, Object> command = new HashMap<>();
        command.put("action", "showCustomModule");
        command.put("module_name", "Edit");
        try {
            ((EditorPluginHub) hub.get(activity)).createEditor().handleCommandSync("plugin_image_editor_module", command);
            fail("the page's stage was made without the engine libraries");
        } catch (LinkageError expected) {
            // The manager puts the Edit panel in and runs the pending page transaction with it,
            // which again stops at the engine's compositor.
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("IEModulePlugin.excute"));
            assertTrue(trace.toString().contains("EditorImageModuleManager.showModule"));
        }
    }

    private static MediaImage image(int width, int height) {
        MediaImage image = new MediaImage();
        image.setWidth(width);
        image.setHeight(height);
        return image;
    }

    @Test
    public void aRatioTheParamsAllowNeedsNoCut() {
        ImageMultipleEditActivityRefactor activity = open("");
        // -1 means no cut: with the default params, both a square and a 1080x1920 image are
        // already at an allowed ratio.
        assertEquals(-1, activity.checkRationValid(image(1000, 1000)));
        assertEquals(-1, activity.checkRationValid(image(1080, 1920)));
    }

    @Test
    public void anOtherRatioIsCutToTheAllowedRatioKeepingTheMostArea() {
        // 2:3 is bucketed as 9:16; of all four ratios 3:4 keeps the most of it.
        assertEquals(8, open("").checkRationValid(image(1000, 1500)));
    }

    @Test
    public void onlyTheRatiosOfTheParamsAreCutTo() {
        // shot_ratio is binary: 11 allows only 1:1 and 16:9; the square keeps more of a 2:3 image.
        assertEquals(2, open("&shot_ratio=11").checkRationValid(image(1000, 1500)));
    }

    @Test
    public void theMergeEndsWhenAnImageFailsToLoad() throws Exception {
        // Built with default params and null as its third argument; mearge reports the merged list
        // through the callback.
        ImageMergeMananger merger = new ImageMergeMananger(RuntimeEnvironment.getApplication(), new TaopaiParams(), null);
        MediaImage missing = new MediaImage();
        missing.setPath("/sdcard/DCIM/missing.jpg");
        // One-slot holder the callback fills; null means the merge has not reported yet.
        List<?>[] merged = {null};
        merger.mearge(Collections.singletonList(missing), images -> merged[0] = images);
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper each round so
        // main-thread work from the merge can run; it stops as soon as the slot is filled, and a
        // merge that never reports leaves null, which fails the check below.
        for (int i = 0; i < 250 && merged[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the load error counts as a failed image, so the export goes on with none
        assertEquals(Collections.emptyList(), merged[0]);
    }
}
