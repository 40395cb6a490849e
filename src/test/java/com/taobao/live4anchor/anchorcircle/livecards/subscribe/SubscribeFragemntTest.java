/*
 * Tests the first page of the subscribe tab under Robolectric. One test serves an empty
 * subscription reply and checks the no-subscription panel. The other writes no reply and checks
 * that the error view shows instead. load hosts the fragment in a bare FragmentActivity and polls
 * the main looper until subscribe_progress stops being visible.
 */
package com.taobao.live4anchor.anchorcircle.livecards.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The anchor circle's subscribe tab: the first page of the subscription list. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragemntTest {

    @After
    public void clearResponses() {
        // Keeps this test's reply directory from leaking into the next test through the JVM-wide
        // property.
        System.clearProperty("mtop.responses");
    }

    private View load() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubscribeFragemnt fragment = new SubscribeFragemnt();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // At most 300 rounds of 10 ms. The loop ends once the progress view is hidden, whether the
        // load succeeded or failed, so both outcomes can be checked afterwards.
        for (int i = 0; i < 300 && root.findViewById(R.id.subscribe_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    @Test
    public void anEmptyFirstPageForAUserWithNoSubscriptionsOffersToSubscribe() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // hasSubscriber false with an empty subscribeList is the case that should bring up the
        // offer-to-subscribe panel.
        Files.write(new File(dir, "mtop.taobao.hector.anchor.moments.mysubscribe.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.moments.mysubscribe\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"hasSubscriber\":false,\"subscribeList\":[]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        View root = load();

        assertEquals(View.VISIBLE, root.findViewById(R.id.no_live_subscribe_contianer).getVisibility());
        // The exact message and button texts of the panel. Changing either string breaks these
        // assertions.
        assertEquals("您还没有订阅主播", ((TextView) root.findViewById(R.id.no_live_subscribe_msg)).getText().toString());
        assertEquals("去订阅", ((TextView) root.findViewById(R.id.tv_btn_negative)).getText().toString());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorViewInsteadOfTheEmptyPanel() throws Exception {
        // mtop.responses is never set in this test, so no reply file exists and the first page is
        // expected to fail.
        View root = load();

        assertEquals(View.VISIBLE, root.findViewById(R.id.error_view).getVisibility());
        // The empty panel must stay GONE when the error view shows, so the two states are not
        // shown together.
        assertEquals(View.GONE, root.findViewById(R.id.no_live_subscribe_contianer).getVisibility());
    }
}
