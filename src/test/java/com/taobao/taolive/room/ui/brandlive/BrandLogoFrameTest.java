/*
 * Runs BrandLogoFrame against a canned network answer. The test writes a mess-info JSON reply into
 * a temporary directory named by the mtop.responses property, installs the default NetworkAdapter
 * and starts LiveDetailMessInfo. A frame built before the answer starts hidden and turns visible
 * once the answer lands. A frame built afterwards is visible at once, so the answer reaches frames
 * created later. Engine message 1023 then puts a notice into the banner.
 */
package com.taobao.taolive.room.ui.brandlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The brand banner shows the room's head banner from the mess info answer and flips to pushed notices. */
@RunWith(RobolectricTestRunner.class)
public class BrandLogoFrameTest {

    @After
    public void tearDown() {
        // Both are singletons. Ending them keeps this test's banner answer and engine state out of
        // the next test.
        LiveDetailMessInfo.getInstance().onDestroy();
        PelreRixVideoEngine.getInstance().destroy();
    }

    private FrameLayout show(Activity activity) {
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        // Each call inflates a new frame into a fresh stub, and its card takes index 0 of the
        // returned parent.
        new BrandLogoFrame(activity, false).onCreateView(stub);
        return parent;
    }

    @Test
    public void messInfoBannerShowsOnEveryFrameAndANoticeFlipsIn() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // Set before start, so the request that start makes can find the canned file.
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // The file name repeats the api value inside the JSON. The data part carries the
        // background and icon URLs of the head banner.
        Files.write(new File(dir, "mtop.mediaplatform.livedetail.messinfo.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.livedetail.messinfo\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"liveHeadBanner\":{\"bkUrl\":\"http://a/bk.png\",\"iconUrl\":\"http://a/logo.png\"}}}")
                        .getBytes(StandardCharsets.UTF_8));
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FrameLayout early = show(activity);
        // Before start there is no answer yet, so the card begins hidden.
        assertEquals(View.GONE, early.getChildAt(0).getVisibility());
        LiveDetailMessInfo.getInstance().start("anchor-1", "live-1");
        // Up to 300 rounds of 10 ms, about 3 seconds in all. Each round sleeps to give the request
        // time to finish, then idles the main looper so any posted UI update runs.
        for (int i = 0; i < 300 && early.getChildAt(0).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, early.getChildAt(0).getVisibility());
        // The logo view receives iconUrl, not bkUrl.
        assertEquals("http://a/logo.png", ((AliUrlImageView) early.findViewById(R.id.taolive_tbtv_logo)).getImageUrl());

        // Built after the answer arrived, this frame has to show the banner without any waiting.
        FrameLayout late = show(activity);
        assertEquals(View.VISIBLE, late.getChildAt(0).getVisibility());

        TLiveMsg notice = new TLiveMsg();
        // The payload is UTF-8 JSON. The assertions expect the notice text plus a fixed label next
        // to it.
        notice.data = "{\"notice\":\"八点开抢\"}".getBytes(StandardCharsets.UTF_8);
        // Handled at once: the assertions follow with no looper idle.
        PelreRixVideoEngine.getInstance().onMessageReceived(1023, notice);
        assertEquals("八点开抢", ((TextView) late.findViewById(R.id.taolive_tbtv_notice)).getText().toString());
        assertEquals("公告", ((TextView) late.findViewById(R.id.taolive_tbtv_label)).getText().toString());
    }
}
