/*
 * Serves a canned subscribe reply with two entries and attaches the anchor circle fragment to a
 * bare activity. It then polls until the subscribe list holds both entries. Last it checks the tab
 * strip: three tabs, the subscribe tab's label first, and the pager opened on the third page.
 */
package com.taobao.live4anchor.anchorcircle.livecards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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

/** The anchor circle tab: three tabs, opened on the official one, and the subscribe tab lists its reply. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void tabsShowAndSubscribeTabListsItsReply() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.hector.anchor.moments.mysubscribe";
        // The reply has hasSubscriber true and two subscribeList entries, so a full load shows two
        // rows in the subscribe list.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"hasSubscriber\":true,\"subscribeList\":[{\"title\":\"a\",\"accountName\":\"n1\"},"
                + "{\"title\":\"b\",\"accountName\":\"n2\"}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendsFragment fragment = new FriendsFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        RecyclerView subscribes = null;
        // The list is looked up again each round because it may not exist yet; the loop runs at
        // most 300 rounds of 10 ms and stops once the adapter has two items.
        for (int i = 0; i < 300 && (subscribes == null || subscribes.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            subscribes = root.findViewById(R.id.subscribe_recycle);
        }

        // The tab views sit inside the strip's first child, not in the strip itself, hence the two
        // levels of getChildAt.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.taolive_tabstrip_friends)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("订阅", ((TextView) tabs.getChildAt(0).findViewById(R.id.taolive_strip_text)).getText().toString());
        // Page index 2 is the third tab, so the pager opens on the last of the three tabs and not
        // on the first.
        assertEquals(2, ((ViewPager) root.findViewById(R.id.taolive_viewpager_friends)).getCurrentItem());
        assertEquals(2, subscribes.getAdapter().getItemCount());
    }
}
