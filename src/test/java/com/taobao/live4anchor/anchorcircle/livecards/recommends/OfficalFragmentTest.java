/*
 * Serves a canned official-lives page of two anchors and opens the official tab. It lays out the
 * outer list by hand so the single card and its inner anchor list get child views. The tests cover
 * the first page, load-more appending a second copy of the page, and tab reselection reloading
 * page 1 so that paging resumes from page 2. The isEnd flag in the reply decides whether load-more
 * may fetch more.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The anchor circle's official tab: the official-lives reply becomes one card of anchors. */
@RunWith(RobolectricTestRunner.class)
public class OfficalFragmentTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    /** Serves a page of two anchors, opens the tab and waits for its first reply. */
    private static OfficalFragment open(String isEnd) throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // Both anchors share this template and differ only in title and nick; liveUrl is left
        // empty.
        String anchor = "{\"title\":\"%s\",\"userNick\":\"%s\",\"viewCount\":\"12\",\"liveUrl\":\"\"}";
        Files.write(new File(dir, "mtop.dreamweb.college.official.live.query.page.json").toPath(),
                ("{\"api\":\"mtop.dreamweb.college.official.live.query.page\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"isEnd\":\"" + isEnd + "\",\"resultList\":[" + String.format(anchor, "开播啦", "官方一") + ","
                        + String.format(anchor, "新品", "官方二") + "]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfficalFragment fragment = new OfficalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // The progress view hides once the first reply is handled; the loop waits at most 300
        // rounds of 10 ms for that.
        for (int i = 0; i < 300 && root.findViewById(R.id.recommend_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    /**
     * The list is measured and laid out at an exact 1080×1920, because a RecyclerView creates its
     * child views only during layout; without this, getChildAt(0) would return null.
     */
    private static RecyclerView laidOutList(OfficalFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recommend_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static RecyclerView anchors(RecyclerView list) {
        // The outer list's first child is the card, and the anchors sit in the card's own inner
        // RecyclerView.
        return ((ViewGroup) list.getChildAt(0)).findViewById(R.id.officals_recyclerview);
    }

    @Test
    public void officialReplyFillsOneCardOfAnchors() throws Exception {
        RecyclerView list = laidOutList(open("true"));

        // The whole reply becomes one card, so the outer adapter counts 1 item, not one item per
        // anchor.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView anchors = anchors(list);
        assertEquals(2, anchors.getAdapter().getItemCount());
        // The second inner child shows the second anchor's nick, so the anchors keep the reply's
        // order.
        assertEquals("官方二", ((TextView) anchors.getChildAt(1).findViewById(R.id.rec_anchor_nick)).getText().toString());
    }

    /** A reply that is not the last page lets load-more append the next page to the card. */
    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        // With isEnd "false" the fragment treats more pages as available, so load-more makes a
        // request.
        OfficalFragment fragment = open("false");
        RecyclerView anchors = anchors(laidOutList(fragment));
        assertEquals(2, anchors.getAdapter().getItemCount());

        // The same reply file answers the next request as well, so a second page of 2 anchors
        // brings the inner list from 2 to 4.
        fragment.onLoadMore();
        for (int i = 0; i < 300 && anchors.getAdapter().getItemCount() == 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, anchors.getAdapter().getItemCount());
    }

    /** Reselecting the tab after load-more loads page 1 again, so paging goes on from page 2. */
    @Test
    public void reselectingTheTabReloadsTheFirstPage() throws Exception {
        OfficalFragment fragment = open("false");
        RecyclerView anchors = anchors(laidOutList(fragment));
        fragment.onLoadMore();
        for (int i = 0; i < 300 && anchors.getAdapter().getItemCount() == 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, anchors.getAdapter().getItemCount());

        // Reselecting reloads from page 1, which replaces the 4 anchors with the first page's 2.
        fragment.onTabItemSelected(true);
        // anchorCount lays the list out again each round, because the reload can rebind the card
        // to a new inner list.
        for (int i = 0; i < 300 && anchorCount(fragment) != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, anchorCount(fragment));
        Field page = OfficalFragment.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        // After page 1 is loaded again, currentPage is 2, so the next load-more asks for page 2
        // rather than going on from page 3.
        assertEquals(2, page.get(fragment));
    }

    private static int anchorCount(OfficalFragment fragment) {
        return anchors(laidOutList(fragment)).getAdapter().getItemCount();
    }
}
