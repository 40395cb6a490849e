/*
 * Starts a push with a default TBLSConfig where no engine is available, and checks the error it
 * reports. A dynamic proxy stands in for the status listener and records the arguments of each
 * onError call. Idling the main looper after startLive lets an error posted there arrive before
 * the checks.
 */
package com.taobao.pelrerix_push.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.taobao.living.api.TBLSConfig;
import com.taobao.living.internal.MixMediaSDKEngineImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** With no stream push engine on the device, starting a push reports the engine's error. */
@RunWith(RobolectricTestRunner.class)
public class LivePushInstanceTest {

    @Test
    public void startLiveReportsEngineUnavailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        final List<Object[]> errors = new ArrayList<>();
        push.setPushStatusListener((LivePushInstance.IPushStatusListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{LivePushInstance.IPushStatusListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onError")) {
                        errors.add(args);
                    }
                    // Null is returned for every method. That works only while the listener's
                    // methods return void or an object type; a primitive return would make the
                    // proxy throw.
                    return null;
                }));

        push.startLive("room-1", "rtmp://push.example/live/room-1");
        ShadowLooper.idleMainLooper();

        assertEquals(1, errors.size());
        assertEquals(MixMediaSDKEngineImpl.REASON_ENGINE_UNAVAILABLE, errors.get(0)[0]);
        assertEquals(MixMediaSDKEngineImpl.ERROR_ENGINE_UNAVAILABLE, errors.get(0)[1]);
        // The third argument only has to be present, whatever it holds.
        assertNotNull(errors.get(0)[2]);
    }
}
