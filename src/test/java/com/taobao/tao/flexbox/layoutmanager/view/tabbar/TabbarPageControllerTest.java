/*
 * Opens ContainerActivity on a feed or aggregate address and inspects the tab controller and the
 * view it shows. The respond helper writes the answer for one api as <api>.json into a fresh temp
 * directory and points the mtop.responses property at it. An api left unanswered fails with
 * "network error: no response", as the pageId-only and retry tests show. Each test opens the
 * container, polls the main looper until container_root has a second child, then reads the
 * controller's fields and the error view's title. An empty title marks a request that succeeded
 * but whose layout could not load. A non-empty title marks a failed request.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taobao.android.layoutmanager.activity.ContainerActivity;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.uikit.extend.component.TBErrorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The tab page controllers' request and config rules, in the container that opens them. */
@RunWith(RobolectricTestRunner.class)
public class TabbarPageControllerTest {

    @After
    public void clearResponses() {
        // The property is global to the JVM, so clearing it keeps one test's answers from reaching
        // the next.
        System.clearProperty("mtop.responses");
    }

    private static void respond(String api, String data) throws Exception {
        // Each call makes a new directory and repoints the property, so only the api written by
        // the latest call is answered.
        File dir = Files.createTempDirectory("mtop").toFile();
        // The data string is spliced in raw, so it must already be valid JSON. The envelope adds
        // the api name, version 1.0 and a SUCCESS ret entry.
        Files.write(new File(dir, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
    }

    /** Opens the container on url and waits until it shows what the page gave (here always the retry view). */
    private static ContainerActivity open(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).setData(Uri.parse(url));
        // setup drives the activity through create, start and resume. The page arrives later,
        // hence the wait below.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // null as shown means any view in slot 1 ends the wait.
        waitForPage(activity, null);
        return activity;
    }

    /** Waits until the container shows a page view other than shown. */
    private static void waitForPage(ContainerActivity activity, Object shown) throws Exception {
        LinearLayout root = activity.findViewById(R.id.container_root);
        // At most 300 rounds of 10 ms, about 3 seconds. The loop stops early once slot 1 holds a
        // view other than shown. A timeout is not reported here; the later assertions fail
        // instead.
        for (int i = 0; i < 300 && (root.getChildCount() < 2 || root.getChildAt(1) == shown); i++) {
            Thread.sleep(10);
            // Runs the tasks queued on the main looper, so results posted back while sleeping take
            // effect.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static TBErrorView shown(ContainerActivity activity) {
        // Slot 1 of container_root is cast to TBErrorView, so this throws ClassCastException if
        // the page shows any other view there.
        return (TBErrorView) ((LinearLayout) activity.findViewById(R.id.container_root)).getChildAt(1);
    }

    @Test
    public void theTabOfTheAddressOverridesTheTabOfThePageConfig() throws Exception {
        // The config says tab all, while the address below says tab hot.
        respond("mtop.taobao.social.feed.aggregate",
                "{\"config\":{\"pageName\":\"Feed\",\"tab\":\"all\",\"spm\":\"a.b\",\"layout\":\"https://m.example/layout/feed.json\"}}");

        ContainerActivity activity = open("https://m.example/feed?pageId=1&tab=hot");

        TabbarPageController page = (TabbarPageController) activity.getTabView();
        assertEquals("hot", page.pageInfo.getString("tab"));
        // The config's pageName Feed is exposed as Page_Feed.
        assertEquals("Page_Feed", page.pageName);
        assertEquals("https://m.example/layout/feed.json", page.layoutUrl);
        // the template can't be loaded: the retry view carries no request error
        assertEquals("", shown(activity).getTitle());
    }

    @Test
    public void anAggregateAddressWithACspIdAsksTheCspApi() throws Exception {
        respond("mtop.fortress.csp.aggregate", "{\"config\":{\"layout\":\"https://m.example/layout/csp.json\"}}");

        // A cspId in an aggregate address routes the request to the csp api, whose answer is the
        // only one prepared.
        ContainerActivity activity = open("https://m.example/aggregate?cspId=9");

        TabbarCspPageController page = (TabbarCspPageController) activity.getTabView();
        assertEquals("https://m.example/layout/csp.json", page.layoutUrl);
        // The cspId from the address is kept as the string "9" inside the request's "params" map.
        assertEquals("9", ((java.util.HashMap) page.requestParams.get("params")).get("cspId"));
    }

    @Test
    public void aCspAnswerWithoutConfigShowsTheRetryView() throws Exception {
        // An empty data object has no config, so no layout url can be taken from it.
        respond("mtop.fortress.csp.aggregate", "{}");

        ContainerActivity activity = open("https://m.example/aggregate?cspId=9");

        TabbarCspPageController page = (TabbarCspPageController) activity.getTabView();
        assertNull(page.layoutUrl);
        // A view is still shown, so a missing config ends in the retry view rather than an empty
        // page.
        assertNotNull(shown(activity));
    }

    @Test
    public void anAggregateAddressWithOnlyAPageIdStaysOnTheFeedApi() throws Exception {
        // Only the csp api is answered. The pageId-only address goes to the feed api, which has no
        // answer, so the request fails.
        respond("mtop.fortress.csp.aggregate", "{\"config\":{\"layout\":\"https://m.example/layout/csp.json\"}}");

        ContainerActivity activity = open("https://m.example/aggregate?pageId=3");

        TabbarCspPageController page = (TabbarCspPageController) activity.getTabView();
        assertNull(page.layoutUrl);
        assertEquals("3", ((java.util.HashMap) page.requestParams.get("params")).get("pageId"));
        assertEquals("network error: no response", shown(activity).getTitle());
    }

    @Test
    public void retryBeforeAnyConfigAsksForThePageDataAgain() throws Exception {
        // No respond call has been made, so the first request gets no answer and fails.
        ContainerActivity activity = open("https://m.example/feed?pageId=5");
        TBErrorView failed = shown(activity);
        assertEquals("network error: no response", failed.getTitle());

        // The answer is written only after the failure, so only the retried request can see it.
        respond("mtop.taobao.social.feed.aggregate",
                "{\"config\":{\"pageName\":\"Feed\",\"layout\":\"https://m.example/layout/feed.json\"}}");
        ((Button) failed.findViewById(com.taobao.uikit.extend.R.id.uik_errorButtonPos)).performClick();
        // Passing the failed view makes the wait end only when a different view replaces it.
        waitForPage(activity, failed);

        TabbarPageController page = (TabbarPageController) activity.getTabView();
        assertEquals("https://m.example/layout/feed.json", page.layoutUrl);
        // An empty title after the retry shows the request now succeeded and only the layout load
        // failed.
        assertEquals("", shown(activity).getTitle());
    }
}
