/*
 * Registers a nav interceptor on CameraManualFocusCompat and records the url, request code and
 * flag that each nav call hands it, to check that fromLiveRoom=1 is added to every link. In the
 * second test the interceptor returns false, so routing goes on, and navForResult must then start
 * an activity for result with its request code.
 */
package com.taobao.live4anchor.adapterImpl.nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The live SDK's nav adapter marks every link as coming from the live room before routing it. */
@RunWith(RobolectricTestRunner.class)
public class CameraManualFocusCompatTest {

    @Test
    public void marksLinkFromLiveRoomAndLetsInterceptorTakeIt() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        CameraManualFocusCompat nav = new CameraManualFocusCompat();
        // The lambda returns the result of seen.add, which is true, so the interceptor takes each
        // call and no activity is started.
        nav.addNavInterceptor((ctx, url, data, requestCode, flag) -> seen.add(url + "#" + requestCode + "," + flag));

        // The three-argument nav reaches the interceptor with request code 0 and flag 0.
        nav.nav(app, "https://h5.example/page", null);
        nav.nav(app, "https://h5.example/page?id=7", null, 3, 0);
        nav.nav(app, "https://h5.example/page?", null, 3, 4);

        // Worked: a url with no query gets "?fromLiveRoom=1", "?id=7" gets "&fromLiveRoom=1", and
        // a trailing "?" gets the parameter right after it with no extra "&".
        assertEquals("https://h5.example/page?fromLiveRoom=1#0,0", seen.get(0));
        assertEquals("https://h5.example/page?id=7&fromLiveRoom=1#3,0", seen.get(1));
        assertEquals("https://h5.example/page?fromLiveRoom=1#3,4", seen.get(2));
    }

    @Test
    public void navForResultStartsThePageForItsRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        CameraManualFocusCompat nav = new CameraManualFocusCompat();
        // Negating add's true result makes the interceptor decline, so the adapter goes on and
        // starts the page itself.
        nav.addNavInterceptor((ctx, url, data, requestCode, flag) -> !seen.add(requestCode + "," + flag));

        nav.navForResult(activity, "https://h5.example/page", null, 7);

        assertEquals("7,0", seen.get(0));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // The flag of 0 that the interceptor saw matches the started intent, which carries no
        // flags.
        assertEquals(0, started.intent.getFlags());
    }
}
