/*
 * Tests that HomepageFragment5 turns a homepage.get reply into visible cards. The reply holds one
 * anchorInfoV8 card. After the fragment is hosted in a bare FragmentActivity, the test polls until
 * taolive_down_layout has at least one visible child and asserts that it does.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.live4anchor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The older home tab (no place in the program picks it; shown in a plain host) asks for its card list with its own
 *  request object and lays out the cards the server answers. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragment5Test {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void cardListAnswerBuildsTheCards() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // A single anchorInfoV8 card, whose data holds only a name, is the whole card list answer.
        Files.write(new File(dir, "mtop.taobao.hector.anchor.homepage.get.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.homepage.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"data\":[{\"api\":\"anchorInfoV8\",\"card\":{\"title\":\"t\","
                        + "\"data\":{\"name\":\"anchor-a\"}}}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomepageFragment5 fragment = new HomepageFragment5();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        LinearLayout cards = fragment.getView().findViewById(R.id.taolive_down_layout);
        // Children that exist but are not VISIBLE do not count, so the loop waits for a card that
        // is actually shown, for about 3 seconds at most.
        for (int i = 0; i < 300 && visibleChildren(cards) == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if, when polling ends, every child is still hidden or gone.
        assertTrue(visibleChildren(cards) > 0);
    }

    /**
     * Counts only direct children whose visibility is VISIBLE. INVISIBLE and GONE children are
     * skipped, and nested views are never examined.
     */
    private static int visibleChildren(LinearLayout layout) {
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }
}
