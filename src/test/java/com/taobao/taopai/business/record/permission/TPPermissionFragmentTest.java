/*
 * Opens TPPermissionFragment for camera and microphone on behalf of a plain Asker fragment, and
 * checks when the dialog answers through the asker's onActivityResult. Grants are set on the
 * shadowed application. The dialog is checked after show, and again after the host goes through
 * pause and resume. With only the camera granted, the camera row is activated, the mic row is
 * visible, the album row is gone and no result has arrived. Once the microphone is also granted, a
 * RESULT_OK result for request code 3 arrives. When both are granted at open, exactly one result
 * arrives.
 */
package com.taobao.taopai.business.record.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.taopai.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Its opener (the audio message page) is out of the build, so a plain fragment asks for it. */
@RunWith(RobolectricTestRunner.class)
public class TPPermissionFragmentTest {

    public static class Asker extends Fragment {
        /**
         * Each result is recorded as requestCode * 10 + resultCode, so request 3 with RESULT_OK
         * (-1) is stored as 29.
         */
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(requestCode * 10 + resultCode);
        }
    }

    @Test
    public void staysOpenUntilEveryRequestedPermissionIsGranted() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Asker asker = new Asker();
        // The asker is attached to the host's fragment manager before it is passed to get(asker,
        // 3) as the fragment that receives the answer.
        host.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();

        TPPermissionFragment dialog = new TPPermissionFragment.Builder()
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).get(asker, 3);
        dialog.show(host.getSupportFragmentManager(), "permission");
        // show() commits asynchronously; idling lets the dialog build its view before it is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertTrue(root.findViewById(R.id.permission_camera_layout).isActivated());
        assertEquals(View.VISIBLE, root.findViewById(R.id.permission_mic_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.permission_album_layout).getVisibility());
        assertTrue(asker.results.isEmpty());

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // In this test, pausing and resuming the host is what prompts the dialog to act on the new
        // grant.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(30 + Activity.RESULT_OK, (int) asker.results.get(0));
    }

    @Test
    public void answersOnceWhenEveryPermissionIsGrantedAtOpen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Asker asker = new Asker();
        host.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();

        new TPPermissionFragment.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .get(asker, 3).show(host.getSupportFragmentManager(), "permission");
        shadowOf(Looper.getMainLooper()).idle();

        // A singleton list shows the result was delivered once, not again on a later pass.
        assertEquals(Collections.singletonList(30 + Activity.RESULT_OK), asker.results);
    }
}
