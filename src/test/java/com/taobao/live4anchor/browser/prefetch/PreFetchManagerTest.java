/*
 * Tests that a configured page triggers its prefetch and that the answer is handed to the page
 * once. The test stores a prefetch config in preferences under PreFetchManager.cacheKey and writes
 * a reply for the configured API. It then calls matchPage with a page URL and waits until the
 * result sits in readyResults under its MD5 key. Finally it reads the answer through the hybrid
 * plugin's getPrefetchData action and checks that a second request for the same key fails.
 */
package com.taobao.live4anchor.browser.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.alilive.framework.mediaplatform.h5monitor.H5CallTracker;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.Md5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A configured page opens: its mtop request runs at once, and the page later takes the answer by key through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class PreFetchManagerTest {

    @After
    public void clear() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void openedPageGetsItsPrefetchedAnswer() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.anchor.item.get.json").toPath(),
                "{\"api\":\"mtop.anchor.item.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"title\":\"t7\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // Points the static SystemUtils.sApplication at the Robolectric application; the same
        // context stores the config below.
        SystemUtils.sApplication = RuntimeEnvironment.getApplication();
        // One page with one mtop prefetch, whose data template takes ${url.id} from the page URL's
        // query.
        PreferenceUtils.putString(SystemUtils.sApplication, PreFetchManager.cacheKey,
                "{\"pageConfig\":[{\"pageUrl\":\"https://p.example/item\",\"prefetchConfig\":[{\"type\":\"mtop\","
                        + "\"api\":\"mtop.anchor.item.get\",\"v\":\"1.0\",\"data\":\"{\\\"id\\\":\\\"${url.id}\\\"}\"}]}]}");

        // Called only for its side effect of creating the manager, after the config has been
        // stored.
        PreFetchManager.getInstance();
        // The query's id=7 fills ${url.id}. x=1 is not in the template and has no effect on the
        // request.
        PreFetchManager.matchPage("https://p.example/item?id=7&x=1");
        // The key is the MD5 of the page URL without its query, then api, v, and the filled id=7,
        // joined with ampersands. The unused x=1 is left out.
        String key = Md5Utils.md5("url=https://p.example/item&api=mtop.anchor.item.get&v=1.0&id=7");
        // Waits up to about 3 seconds for the prefetched result to be stored under that key.
        for (int i = 0; i < 300 && !PreFetchManager.readyResults.containsKey(key); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> answers = new ArrayList<>();
        // the page asks through its JS bridge
        assertTrue(new TBAnchorHyBirdWVPlugin().execute("getPrefetchData", "{\"md5\":\"" + key + "\"}",
                new WVCallBackContext(null, (success, json) -> answers.add(success + " " + json))));
        // The callback has already run, exactly once, by the time execute returns.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("true ") && answers.get(0).contains("t7"));

        // each answer is handed out once
        PreFetchManager.requestData(key, new H5CallTracker("prefetch", key,
                new WVCallBackContext(null, (success, json) -> answers.add(success + " " + json))));
        // The first read used up the answer, so the same key now reports success false with
        // PREFETCH_KEY_NOT_MATCH.
        assertTrue(answers.get(1), answers.get(1).startsWith("false ") && answers.get(1).contains("PREFETCH_KEY_NOT_MATCH"));
    }
}
