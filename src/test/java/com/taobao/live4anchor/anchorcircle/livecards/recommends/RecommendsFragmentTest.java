/*
 * Tests the anchor circle's recommends tab under Robolectric using canned replies. Each test
 * writes replies for the category list and recommend list APIs into a temp directory and points
 * the mtop.responses system property at it. It then hosts the fragment in a bare FragmentActivity
 * and polls the main looper until the cards arrive. laidOutList forces a fixed layout so the
 * RecyclerView's child cards can be inspected. The second test swaps the recommend reply partway
 * through and reads private paging fields by reflection.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

/** The recommends tab: the first category is checked and its rooms follow the tags card. */
@RunWith(RobolectricTestRunner.class)
public class RecommendsFragmentTest {

    @After
    public void clearResponses() {
        // System properties are JVM-wide, so clearing after each test keeps one test's reply
        // directory from reaching the next.
        System.clearProperty("mtop.responses");
    }

    private static void reply(File dir, String api, String data) throws Exception {
        // Wraps data in a success envelope (version 1.0, ret SUCCESS::ok) and saves it as the API
        // name plus .json. Files.write truncates an existing file, so calling it again for the
        // same API replaces the reply, as the second test does.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the tab and waits until the tags card and the rooms card are in. */
    private static RecommendsFragment open() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendsFragment fragment = new RecommendsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recommend_recyclerview);
        // Polls at most 300 rounds of 10 ms, about 3 seconds, until the outer list has two items,
        // the tags card and the rooms card. The sleep gives the background request time to finish,
        // and idle runs what it posted to the main looper. A timeout ends the loop silently and
        // leaves the failure to the assertions.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    private static RecyclerView laidOutList(RecommendsFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recommend_recyclerview);
        // RecyclerView creates child views only during layout, so an explicit measure and layout
        // is needed before getChildAt can return the cards.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void firstCategoryIsCheckedAndItsRoomsFollowTheTags() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        reply(dir, "mtop.taobao.hector.anchor.moments.category.list.get",
                "{\"result\":[{\"ttCode\":\"c1\",\"ttName\":\"美妆\"},{\"ttCode\":\"c2\",\"ttName\":\"服饰\"}]}");
        reply(dir, "mtop.taobao.hector.anchor.moments.recommend.list.get",
                "{\"start\":0,\"list\":[{\"title\":\"a\",\"userNick\":\"n1\"},{\"title\":\"b\",\"userNick\":\"n2\"}]}");
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        RecommendsFragment fragment = open();
        RecyclerView list = laidOutList(fragment);

        // Position 0 holds the tags card and position 1 the rooms card.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView tags = ((ViewGroup) list.getChildAt(0)).findViewById(R.id.tags_recyclerview);
        TextView first = (TextView) tags.getChildAt(0);
        assertEquals("美妆", first.getText().toString());
        // The activated state marks the checked category, and the first of the two reply
        // categories is the one expected.
        assertTrue(first.isActivated());
        RecyclerView anchors = ((ViewGroup) list.getChildAt(1)).findViewById(R.id.anchors_recyclerview);
        // Both rooms of the recommend reply, a and b.
        assertEquals(2, anchors.getAdapter().getItemCount());
    }

    /** Reselecting the tab after paging another category starts again at the first category's first page. */
    @Test
    public void reselectingTheTabRestartsPagingAtTheFirstCategory() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        reply(dir, "mtop.taobao.hector.anchor.moments.category.list.get",
                "{\"result\":[{\"ttCode\":\"c1\",\"ttName\":\"美妆\"},{\"ttCode\":\"c2\",\"ttName\":\"服饰\"}]}");
        // This reply carries start 20, not 0. The final reply below goes back to start 0 with
        // three rooms.
        reply(dir, "mtop.taobao.hector.anchor.moments.recommend.list.get",
                "{\"start\":20,\"list\":[{\"title\":\"a\",\"userNick\":\"n1\"},{\"title\":\"b\",\"userNick\":\"n2\"}]}");
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        RecommendsFragment fragment = open();
        RecyclerView list = laidOutList(fragment);
        RecyclerView tags = ((ViewGroup) list.getChildAt(0)).findViewById(R.id.tags_recyclerview);
        // Taps the second category tag so the fragment is no longer on the first category before
        // the tab is reselected.
        tags.getChildAt(1).performClick();
        // Waits up to about 3 seconds for recommend_progress to stop being VISIBLE, taken as the
        // end of the category request.
        for (int i = 0; i < 300 && fragment.getView().findViewById(R.id.recommend_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Replaces the reply with three rooms, so a reload after reselection can be told apart
        // from the two rooms already shown.
        reply(dir, "mtop.taobao.hector.anchor.moments.recommend.list.get",
                "{\"start\":0,\"list\":[{\"title\":\"a\",\"userNick\":\"n1\"},{\"title\":\"b\",\"userNick\":\"n2\"},{\"title\":\"c\",\"userNick\":\"n3\"}]}");
        fragment.onTabItemSelected(true);
        // Three rooms can only come from the reply written just above, so this waits for the
        // reload.
        for (int i = 0; i < 300 && !hasThreeAnchors(fragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(hasThreeAnchors(fragment));
        // assertEquals(Object, Object) compares the value with a boxed Integer 0, so this passes
        // only while the fields are int or Integer. Renaming either private field breaks the
        // reflection lookup.
        assertEquals(0, field(fragment, "mCategoryPosition"));
        assertEquals(0, field(fragment, "currentPage"));
    }

    private static boolean hasThreeAnchors(RecommendsFragment fragment) {
        // Lays the list out again on each call so its child views reflect the latest adapter
        // contents.
        RecyclerView list = laidOutList(fragment);
        // Returns false instead of failing while the rooms card is not yet a child, which suits
        // the poll loop.
        if (list.getChildCount() < 2) {
            return false;
        }
        RecyclerView anchors = ((ViewGroup) list.getChildAt(1)).findViewById(R.id.anchors_recyclerview);
        return anchors != null && anchors.getAdapter() != null && anchors.getAdapter().getItemCount() == 3;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the class itself, not its superclasses, so the field must
        // be declared directly on RecommendsFragment.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
