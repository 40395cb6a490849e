/*
 * Opens the scan page through the scan link after granting camera and storage permissions, and
 * checks two outcomes. In the first, the camera does not open and the page shows the camera error
 * toast. In the second, an album picture of three bytes, which holds no code, makes the page show
 * an alert saying no code was recognized. open() holds the routing, resolve and setup steps that
 * both tests share.
 */
package com.taobao.live4anchor.scancode.as.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The scan page, opened by the sign-in guide's scan link (its debug environment dialog). */
@RunWith(RobolectricTestRunner.class)
public class ToolsCaptureActivityTest {

    private static ToolsCaptureActivity open(Application app) {
        // Both permissions are granted up front, so the page goes on to open the camera and read
        // the picture instead of asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(Nav.from(app).toUri("taobao://tb.cn/n/scancode"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ToolsCaptureActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
        ToolsCaptureActivity activity = Robolectric.buildActivity(ToolsCaptureActivity.class, started).setup().get();
        // Idling runs the work posted during setup, including the camera attempt that leads to the
        // toast.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void scanLinkOpensThePageWhichReportsTheCameraThatDoesNotOpen() {
        Application app = RuntimeEnvironment.getApplication();
        open(app);
        // The expected text comes from the camera_open_error resource.
        assertEquals(app.getString(R.string.camera_open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureWithoutACodeAsksToScanAgain() throws Exception {
        ToolsCaptureActivity activity = open(RuntimeEnvironment.getApplication());
        ((ViewGroup) activity.findViewById(R.id.top_view)).getChildAt(1).performClick();
        // The album is started for a result, so the picked picture comes back through
        // onActivityResult.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        File picture = File.createTempFile("picture", ".png");
        // Three bytes are not a decodable image, so no code can be found in them.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // receiveResult hands the picked file's URI back to the activity as an OK result for the
        // album request.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未识别到码", shadowOf(dialog).getMessage().toString());
    }
}
