/*
 * Serves a canned response from a JSON file named after the API, in the directory given by the
 * mtop.responses system property, and fetches the navigation_bar resources for a group
 * conversation through ResourceFetcher. The first fetch parses content, tip, tip show time and
 * fatigue rules from the reply. With the property cleared, a second fetch for the same
 * conversation still returns the content from the cache, while a fetch for another conversation
 * gets nothing. The property is cleared after each test so that later tests see no canned replies.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The input menu's resources come from the server and are then served from the cache while it is valid. */
@RunWith(RobolectricTestRunner.class)
public class ResourceFetcherTest {
    private static final String API = "mtop.alibaba.chatting.platform.dynamic.resource";

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    /**
     * Runs one fetch and waits for its callback, polling up to 150 times 20 ms apart, about three
     * seconds in all, while idling the main looper. It returns null both when the callback passed
     * null and when the callback never came.
     */
    private static ResourceFetcherData fetch(ConversationIdentifier cid) throws InterruptedException {
        AtomicReference<ResourceFetcherData> got = new AtomicReference<>();
        boolean[] done = {false};
        new ResourceFetcher().fetchData("navigation_bar", cid, d -> {
            got.set(d);
            done[0] = true;
            return null;
        });
        for (int i = 0; i < 150 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void serverResourcesAreCachedForTheirCacheTime() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The reply wraps the value in data and gives a cacheTime of 600000 and one resource; the
        // first assertions read back that resource's liveData and fatigueRuleList.
        Files.write(new File(dir, API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"value\":{\"containerCode\":\"c1\",\"cacheTime\":600000,\"resourceList\":[{\"bizData\":{\"liveData\":"
                + "{\"content\":\"问店主\",\"actionType\":\"native\",\"actionValue\":\"askGroupOwner\",\"tips\":{\"showTime\":3000,\"content\":\"点这里\"}}},"
                + "\"fatigueRuleList\":[{\"enabled\":true,\"fatigueKey\":\"k1\",\"frequency\":1,\"period\":1,\"periodType\":\"WEEK\"}]}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConversationIdentifier cid = new ConversationIdentifier(Target.obtain("3", "g1"), "11001", "G");

        ResourceFetcherItem item = fetch(cid).getResourceFetcherItemList().get(0);
        assertEquals("问店主", item.getContent());
        assertEquals("点这里", item.getTip());
        assertEquals(3000L, (long) item.getTipShowTime());
        assertEquals("WEEK", item.getFatigueRuleList().get(0).getPeriodType().name());

        System.clearProperty("mtop.responses");
        assertEquals("问店主", fetch(cid).getResourceFetcherItemList().get(0).getContent());
        // Target g2 has no cached entry and no canned reply is set any more, so its fetch gives
        // null.
        assertNull(fetch(new ConversationIdentifier(Target.obtain("3", "g2"), "11001", "G")));
    }
}
