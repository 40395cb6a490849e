/*
 * Calls TaoLiveInstanceModule.toast with a URL-encoded JSON argument and checks the toast
 * Robolectric records: the decoded message text, long duration and centered gravity. A second call
 * with text that is not JSON must show no toast.
 */
package com.taobao.pelrerix_common.interactive.component.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.widget.Toast;

import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An interactive weex card asks its module for a toast (URL-encoded JSON message and duration). */
@RunWith(RobolectricTestRunner.class)
public class TaoLiveInstanceModuleTest {

    @Test
    public void toastShowsTheDecodedMessageCenteredAndLongAboveThreeSeconds() {
        TaoLiveInstanceModule module = new TaoLiveInstanceModule();
        // toast needs a weex SDK instance built on the application context; the field is set
        // directly.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());

        // The argument is decoded inside toast; the text, duration and gravity asserted below all
        // come from it.
        module.toast("%7B%22message%22%3A%22%E6%8A%95%E7%A5%A8%E5%B7%B2%E5%BC%80%E5%A7%8B%22%2C%22duration%22%3A5%7D");

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("投票已开始", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());

        // reset clears the recorded toasts, so getLatestToast stays null unless the next call
        // shows one.
        ShadowToast.reset();
        module.toast("not json");
        assertNull(ShadowToast.getLatestToast());
    }
}
