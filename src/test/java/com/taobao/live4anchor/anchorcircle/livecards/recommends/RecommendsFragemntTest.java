/*
 * Serves a canned list of two categories, attaches the older recommends fragment to a bare
 * activity, and polls until its container gets a child. It then checks the tab bar: one tab for
 * each category, the first category's name on the first tab, that tab in the selected color, and
 * the progress view hidden.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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

/** The older recommends tab: one tab a category in a tab bar, the first one selected. */
@RunWith(RobolectricTestRunner.class)
public class RecommendsFragemntTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void categoriesBecomeTabsWithTheFirstSelected() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.hector.anchor.moments.category.list.get";
        // The reply holds two categories, each with a ttCode and a ttName, so the bar should end
        // up with two tabs.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":[{\"ttCode\":\"c1\",\"ttName\":\"美妆\"},{\"ttCode\":\"c2\",\"ttName\":\"服饰\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendsFragemnt fragment = new RecommendsFragemnt();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup container = fragment.getView().findViewById(R.id.contianer);
        // The container stays empty until the category reply is handled; the loop waits at most
        // 300 rounds of 10 ms.
        for (int i = 0; i < 300 && container.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, container.getChildCount());
        // The bar is the first child of the container's only child, so the tabs are counted one
        // level down.
        ViewGroup bar = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(2, bar.getChildCount());
        TextView first = bar.getChildAt(0).findViewById(R.id.recommend_tab_text);
        assertEquals("美妆", first.getText().toString());
        // 0xFFFFFFFF is opaque white, the color expected on the selected tab's text, so the first
        // tab counts as selected.
        assertEquals(0xFFFFFFFF, first.getCurrentTextColor());
        // The progress view is hidden once the tabs are built, so a reply that never arrives would
        // leave it showing.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.recommend_progress).getVisibility());
    }
}
