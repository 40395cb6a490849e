/*
 * Tests that HomepageFragment6, the home tab, builds its cards from a homepage.get reply.
 * homeAnswering wraps the given card JSON in a reply and writes it to a temp directory, optionally
 * next to other reply files. It sets mtop.responses, hosts the fragment in a bare
 * FragmentActivity, and polls until taolive_down_layout has a visible child. The tests check an
 * anchor info card, a live card, and a confirm-style register card. They also check that a
 * version-check reply without versionValid leaves the cards shown.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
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

/** The home tab asks for its card list and lays out the cards the server answers. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragment6Test {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void cardListAnswerBuildsTheCards() throws Exception {
        LinearLayout cards = homeAnswering("{\"api\":\"anchorInfoV8\",\"card\":{\"title\":\"t\","
                + "\"data\":{\"name\":\"anchor-a\"}}}");
        assertTrue(visibleChildren(cards) > 0);
    }

    /** A live card's items are read into models that hide the card's own "type" field, as fastjson allows. */
    @Test
    public void liveCardShowsItsLives() throws Exception {
        // The live item carries its own type field, and its title must still be read into the
        // model.
        LinearLayout cards = homeAnswering("{\"api\":\"liveInfo\",\"card\":{\"title\":\"t\",\"data\":"
                + "{\"liveInfoItems\":[{\"type\":\"live\",\"title\":\"live-a\",\"liveId\":\"1\"}]}}}");
        // findViewById searches the whole card layout, so this reads the first tv_title1, which
        // here belongs to the single live item.
        assertEquals("live-a", ((TextView) cards.findViewById(R.id.tv_title1)).getText().toString());
    }

    /** A version check answered without "versionValid" leaves the cards in place. */
    @Test
    public void versionAnswerWithoutValidityKeepsTheCards() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The version-check reply, with an empty data object, is written before homeAnswering adds
        // the card list to the same directory.
        Files.write(new File(dir, "mtop.taobao.pelrerix.portal.app.info.check.json").toPath(),
                ("{\"api\":\"mtop.taobao.pelrerix.portal.app.info.check\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{}}").getBytes(StandardCharsets.UTF_8));
        LinearLayout cards = homeAnswering(dir, "{\"api\":\"anchorInfoV8\",\"card\":{\"title\":\"t\","
                + "\"data\":{\"name\":\"anchor-a\"}}}");
        // About half a second of extra idling after the cards show, so the version-check reply can
        // arrive and be handled before the cards are counted again.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(visibleChildren(cards) > 0);
    }

    /** A confirm-style register card with no entrance links shows the card. */
    @Test
    public void registerCardWithoutLinksShowsTheCard() throws Exception {
        // Confirm style with only a title and no entrance links.
        LinearLayout cards = homeAnswering("{\"api\":\"registerInfo\",\"card\":{\"title\":\"t\","
                + "\"data\":{\"register\":{\"style\":\"confirm\",\"title\":\"入驻主播\"}}}}");
        assertEquals("入驻主播", ((TextView) cards.findViewById(R.id.confirm_title)).getText().toString());
    }

    /** The home tab after the server answered the card list with these cards. */
    private static LinearLayout homeAnswering(String cardsJson) throws Exception {
        // Uses a fresh empty directory holding only the card list reply.
        return homeAnswering(Files.createTempDirectory("mtop").toFile(), cardsJson);
    }

    /** The same, with the other response files already in dir. */
    private static LinearLayout homeAnswering(File dir, String cardsJson) throws Exception {
        // cardsJson goes straight into the data.data array, so it may be one card object or
        // several joined by commas.
        Files.write(new File(dir, "mtop.taobao.hector.anchor.homepage.get.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.homepage.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"data\":[" + cardsJson + "]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomepageFragment6 fragment = new HomepageFragment6();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        LinearLayout cards = fragment.getView().findViewById(R.id.taolive_down_layout);
        // Waits up to about 3 seconds for a visible card. A timeout leaves the check to the
        // caller.
        for (int i = 0; i < 300 && visibleChildren(cards) == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cards;
    }

    /**
     * Counts only direct children that are VISIBLE, the same rule as in the HomepageFragment5
     * test.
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
