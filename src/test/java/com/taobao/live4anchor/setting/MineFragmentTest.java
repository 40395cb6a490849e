/*
 * Shows MineFragment in a bare FragmentActivity and feeds it canned mine-page replies, one JSON
 * file per API named after that API, from a directory given by the mtop.responses system property.
 * show() attaches the fragment and then polls the main looper until the bottom card container gets
 * children or 300 rounds pass, because the reply is delivered asynchronously. The tests cover a
 * tools card sent directly, a card flagged isasync that must be fetched from a second API, and a
 * fragment shown again with nobody signed in, which must not query again. The after-hook clears
 * the property so that canned replies do not leak between tests.
 */
package com.taobao.live4anchor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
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

/** The "my page" tab: MineFragment shows MinePageDrawer's panel, filled from the mine-page reply. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    private static ViewGroup show(MineFragment fragment) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup root = (ViewGroup) fragment.getView();
        ViewGroup cards = root.findViewById(R.id.layout_down);
        // Up to 300 rounds of 10 ms sleep plus a looper idle; the loop stops early once the first
        // card appears, and with no reply it falls through with zero children.
        for (int i = 0; i < 300 && cards.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    @Test
    public void toolsCardFillsBottomIconsAndCards() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The first %s fills the tool's title and the second fills the end of its action link.
        String tool = "{\"title\":\"%s\",\"image\":\"\",\"action\":\"https://example.invalid/%s\"}";
        // Builds a JSON array of three rows, holding one tool, two tools and one tool.
        String rows = "[[" + String.format(tool, "直播数据", "a") + "],["
                + String.format(tool, "商品管理", "b") + "," + String.format(tool, "粉丝", "c") + "],["
                + String.format(tool, "设置", "d") + "]]";
        // The file name is the API name plus ".json", which is how the canned reply is matched to
        // its API.
        Files.write(new File(dir, "mtop.taobao.hector.anchor.minepage.get.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.minepage.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"data\":[{\"api\":\"tools\",\"card\":{\"title\":\"我的工具\",\"data\":{\"data\":" + rows + "}}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        ViewGroup root = show(new MineFragment());

        // The first tool of the first row fills the top label1 slot.
        assertEquals("直播数据", ((TextView) root.findViewById(R.id.tv_label1)).getText().toString());
        ViewGroup cards = root.findViewById(R.id.layout_down);
        // rows 1 and 2 become cards with one divider between them
        assertEquals(3, cards.getChildCount());
        // A ToolsCardView comes first, ahead of the divider.
        assertTrue(cards.getChildAt(0) instanceof com.taobao.live4anchor.setting.cardview.ToolsCardView);
    }

    @Test
    public void asyncCardIsFetchedByItsApi() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String tool = "{\"title\":\"%s\",\"image\":\"\",\"action\":\"https://example.invalid/\"}";
        Files.write(new File(dir, "mtop.taobao.hector.anchor.minepage.get.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.minepage.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"data\":[{\"api\":\"tools\",\"isasync\":true}]}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "mtop.taobao.hector.anchor.minepage.async.get.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.minepage.async.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"data\":[{\"api\":\"tools\",\"card\":{\"title\":\"t\",\"data\":{\"data\":[["
                        + String.format(tool, "直播数据") + "],[" + String.format(tool, "设置") + "]]}}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        ViewGroup root = show(new MineFragment());

        assertEquals("直播数据", ((TextView) root.findViewById(R.id.tv_label1)).getText().toString());
        // Two rows here: row 0 fills the labels and row 1 alone makes one card with no divider, so
        // the container has one child.
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.layout_down)).getChildCount());
    }

    @Test
    public void shownAgainWithoutSignInDoesNotQueryAgain() throws Exception {
        MineFragment fragment = new MineFragment();
        // No reply file exists on the first show, so the container stays empty.
        ViewGroup cards = show(fragment).findViewById(R.id.layout_down);
        assertEquals(0, cards.getChildCount());

        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.taobao.hector.anchor.minepage.get.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.minepage.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"data\":[{\"api\":\"tools\",\"card\":{\"title\":\"t\",\"data\":{\"data\":[[],[{\"title\":\"设置\"}]]}}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // onHiddenChanged(false) shows the tab again; a reply is available now, yet with nobody
        // signed in no query must be made.
        fragment.onHiddenChanged(false);
        // A fixed 100 rounds give any query time to arrive before the test checks that nothing
        // changed.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, cards.getChildCount());
    }
}
