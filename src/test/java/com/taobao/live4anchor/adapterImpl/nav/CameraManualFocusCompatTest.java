package com.taobao.live4anchor.adapterImpl.nav;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        nav.addNavInterceptor((ctx, url, data, requestCode, flag) -> seen.add(url + "#" + requestCode + "," + flag));

        nav.nav(app, "https://h5.example/page", null);
        nav.nav(app, "https://h5.example/page?id=7", null, 3, 0);
        nav.nav(app, "https://h5.example/page?", null, 3, 4);

        assertEquals("https://h5.example/page?fromLiveRoom=1#0,0", seen.get(0));
        assertEquals("https://h5.example/page?id=7&fromLiveRoom=1#3,0", seen.get(1));
        assertEquals("https://h5.example/page?fromLiveRoom=1#3,4", seen.get(2));
    }
}
