/*
 * Opens SocialVideoPreviewActivityRefactor through its route address with an elements query
 * parameter listing video files. The first test supplies one empty temporary file with faked
 * width, height and duration, and expects setup to fail with a LinkageError from the compositor.
 * It then checks the partly built page: the control panel view exists and the project in the
 * FilterComponent's session holds video. The second test passes an empty list, runs only create,
 * and expects the page to finish with a toast. stackOf turns a throwable's printed trace into a
 * searchable string.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.system.OsConstants;

import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/** The preview page on the edit container, declared on RouteConstants.socialPreviewRefactorUrl. */
@RunWith(RobolectricTestRunner.class)
public class SocialVideoPreviewActivityRefactorTest {

    /**
     * TemporaryFolder makes a fresh folder for each test and deletes it afterwards, so clip.mp4
     * never carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void previewAddressOpensThePageOnTheGivenVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowOs answers sysconf from this value, so setup code reading the configured processor
        // count gets 4.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is empty; its metadata comes from the shadow retriever below, keyed by the same
        // path.
        File video = folder.newFile("clip.mp4");
        DataSource source = DataSource.toDataSource(video.getPath());
        // Faked as a 720 by 1280 video lasting 5000 ms, values the page can read without decoding
        // anything.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // elements carries JSON such as [{"fileUrl":"<path>"}], and appendQueryParameter
        // percent-encodes it into the query.
        Uri uri = Uri.parse(RouteConstants.socialPreviewRefactorUrl).buildUpon()
                .appendQueryParameter("elements", "[{\"fileUrl\":\"" + video.getPath() + "\"}]").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());
        assertEquals(SocialVideoPreviewActivityRefactor.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        // Kept as a controller so get() still returns the activity after setup throws.
        ActivityController<SocialVideoPreviewActivityRefactor> page =
                Robolectric.buildActivity(SocialVideoPreviewActivityRefactor.class, intent);
        try {
            page.setup();
            // Reached only if setup completes.
            fail("the preview player was made without the engine libraries");
        } catch (LinkageError expected) {
            // The page has laid out its edit container on the video's project; its player is the
            // engine's compositor, whose native libraries the JVM lacks.
            assertTrue(stackOf(expected).contains("LegacyCompositor"));
        }
        SocialVideoPreviewActivityRefactor activity = page.get();
        assertNotNull(activity.findViewById(R.id.ly_taopai_control_panel));
        // A non-empty video group in the session's project shows that the file from elements was
        // added before the player failed.
        assertFalse(ProjectEditUtils.isVideoGroupEmpty(activity.locate(null, FilterComponent.class).session().getProject()));
    }

    @Test
    public void anEmptyElementsListIsRefusedWithAToast() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Uri uri = Uri.parse(RouteConstants.socialPreviewRefactorUrl).buildUpon()
                .appendQueryParameter("elements", "[]").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());

        // Only create() runs; by the end of it the page is already finishing and the toast has
        // been shown.
        SocialVideoPreviewActivityRefactor activity =
                Robolectric.buildActivity(SocialVideoPreviewActivityRefactor.class, intent).create().get();

        assertTrue(activity.isFinishing());
        // The toast text must match exactly, full-width punctuation included.
        assertEquals("参数异常！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * printStackTrace writes every cause as well, so a search of this string covers the whole
     * exception chain.
     */
    private static String stackOf(Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }
}
