/*
 * Grants CAMERA to the application through Robolectric's shadow, leaving RECORD_AUDIO ungranted.
 * It then asks the module registered as "msg-permission-request" about each permission in turn.
 * The callback appends every answer in order, so index 0 belongs to camera and index 1 to audio.
 * Both answers must already be there when the asserts run.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.taobao.message.kit.util.Env;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The weex permission module answers a page true for a permission the app holds and false for one it lacks. */
@RunWith(RobolectricTestRunner.class)
public class WeexPermissionRequestModuleTest {

    @Test
    public void answersWhetherThePermissionIsHeld() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Only CAMERA is granted; every other permission stays denied for this application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
        WeexPermissionRequestModule module = WeexCompatRegisterTest.registered("msg-permission-request");
        // The third argument is a reason text; the second request passes null and still gets an
        // answer.
        module.requestPermissionForResult(new String[]{Manifest.permission.CAMERA}, callback, "to take photos");
        module.requestPermissionForResult(new String[]{Manifest.permission.RECORD_AUDIO}, callback, null);
        // One answer per request, with no extra callbacks.
        assertEquals(2, answers.size());
        assertEquals(true, answers.get(0));
        assertEquals(false, answers.get(1));
    }
}
