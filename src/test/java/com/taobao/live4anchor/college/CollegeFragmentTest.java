/*
 * Tests the college tab under Robolectric with canned replies for the category list and home page
 * APIs. open hosts CollegeFragment in a bare FragmentActivity. Unlike the other tests, it idles
 * the main looper a fixed number of times instead of waiting for one view. The tests cover the
 * category strip, the article rows after a manual layout, and the error states when the home page
 * reply or every reply is missing.
 */
package com.taobao.live4anchor.college;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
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

/** The college tab: the fixed tabs come before the server's categories, the home page's rows get room on screen; without a reply the page shows the network error. */
@RunWith(RobolectricTestRunner.class)
public class CollegeFragmentTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    private static CollegeFragment open() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CollegeFragment fragment = new CollegeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A fixed wait of 100 rounds of 10 ms, about one second, which runs in full even when
        // loading ends early.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    @Test
    public void fixedTabsComeBeforeTheServerCategories() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.dreamweb.zhuboxueyuan.getCategoryList";
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"categoryDTOList\":[{\"categoryName\":\"直播\",\"categoryId\":7},{\"categoryName\":\"运营\",\"categoryId\":8}]}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        View root = open().getView();
        RecyclerView categories = root.findViewById(R.id.college_category_view);
        // The reply has two categories and the adapter has five items, so three of them are the
        // fixed tabs placed ahead of the server's.
        assertEquals(5, categories.getAdapter().getItemCount());
        // The whole-page empty layout stays hidden once the category list has loaded.
        assertEquals(View.GONE, root.findViewById(R.id.college_total_empty_layout).getVisibility());
    }

    @Test
    public void homePageRowsGetRoomOnScreen() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        put(dir, "mtop.taobao.dreamweb.zhuboxueyuan.getCategoryList", "{\"categoryDTOList\":[{\"categoryName\":\"直播\",\"categoryId\":7}]}");
        // The home page reply names one card, bixue. The async reply holds one card whose data has
        // one category entry.
        put(dir, "mtop.taobao.dreamweb.anchorcollegue.homepage.get", "{\"data\":[{\"api\":\"bixue\"}]}");
        put(dir, "mtop.taobao.dreamweb.anchorcollegue.homepage.async.get",
                "{\"data\":[{\"card\":{\"data\":{\"categoryDTOS\":[{\"title\":\"必学\",\"linkUrl\":\"https://x.example/c\"}]}}}]}");
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        View root = open().getView();
        // RecyclerView creates row views only during layout. Without this measure and layout,
        // getChildCount would be 0 even if the adapter had items.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = root.findViewById(R.id.college_article_view);
        // Exactly one laid-out row, matching the single card in the replies.
        assertEquals(1, list.getChildCount());
    }

    /**
     * Writes the same success envelope (version 1.0, ret SUCCESS::ok) around data as the
     * recommends test, saved as the API name plus .json.
     */
    private static void put(File dir, String api, String data) throws Exception {
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void homePageWithoutReplyShowsTheNetworkError() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // Only the category list has a reply, so the home page request finds no reply file.
        put(dir, "mtop.taobao.dreamweb.zhuboxueyuan.getCategoryList", "{\"categoryDTOList\":[{\"categoryName\":\"直播\",\"categoryId\":7}]}");
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        View root = open().getView();
        // The article area's empty text shows the network error message. The loading spinner is
        // GONE, so the failure path also ends the loading state.
        assertEquals("网络错误", ((TextView) root.findViewById(R.id.college_article_empty_txt)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.taolive_loading_progress).getVisibility());
    }

    @Test
    public void noReplyShowsTheNetworkError() throws Exception {
        // With no property set, even the category list has no reply, and the whole-page empty
        // layout is shown.
        View root = open().getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.college_total_empty_layout).getVisibility());
    }
}
