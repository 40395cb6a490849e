/*
 * Calls NavAppSettingsCall with empty params and a started Activity under the context key. It then
 * inspects the next activity Robolectric recorded as started from that activity, along with the
 * callbacks.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** toolAPI.navUtils.appSettings opens this app's page in the system settings. */
@RunWith(RobolectricTestRunner.class)
public class NavAppSettingsCallTest {

    @Test
    public void opensThisAppsSettingsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder events = new StringBuilder();
        // The params are empty, so the call has only the activity to work from.
        new NavAppSettingsCall().call("im", new JSONObject(),
                Collections.<String, Object>singletonMap("context", activity), new IObserver<Void>() {
                    @Override
                    public void onNext(Void value) {
                        events.append("next ");
                    }

                    @Override
                    public void onError(CallException e) {
                        events.append("error ");
                    }

                    @Override
                    public void onComplete() {
                        events.append("complete");
                    }
                });

        // Robolectric records startActivity calls instead of launching them; this takes the first
        // recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data is a package: URI built from the activity's own package name.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
        // Only the completion arrives, with no onNext before it.
        assertEquals("complete", events.toString());
    }
}
