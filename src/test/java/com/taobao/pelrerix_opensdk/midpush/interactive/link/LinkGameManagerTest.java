/*
 * Drives a link game invite with canned replies: respond writes one reply per API into the folder
 * that MtopBuilder's responses property names, a cache directory keyed by material 9's URL hash is
 * created, and the invite arrives as a user-defined SEI string. Clicking accept on the latest
 * dialog must lead to one video layout update event and to the manager reporting a game in
 * progress. clear resets the property and the observer and releases the manager, skipping release
 * when the test failed before creating it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.R;
import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A link game invite: accepting finds the invited material in the first category and starts the game. */
@RunWith(RobolectricTestRunner.class)
public class LinkGameManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private LinkGameManager manager;
    private final List<Object> layouts = new ArrayList<>();
    private final EventObserver observer = new EventObserver() {
        @Override
        public void onEvent(String event, Object params) {
            layouts.add(params);
        }

        @Override
        public String[] observeEvents() {
            return new String[]{"gardelix_anchor_link_update_video_layout"};
        }
    };

    @After
    public void clear() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        EventCenter.getInstance().unregisterObserver(observer);
        if (manager != null) {
            manager.release();
        }
    }

    /**
     * Wraps data in a reply with ret SUCCESS::ok and writes it to a file named after the API plus
     * .json; a second call for the same API overwrites the first.
     */
    private void respond(String api, String data) throws Exception {
        Files.write(new File(dir.getRoot(), api + ".json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void acceptingAnInviteAppliesTheCachedMaterial() throws Exception {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        respond("mtop.acp.taopai.material.category.list", "{\"model\":[{\"name\":\"games\",\"categoryId\":5}]}");
        // Two materials, tids 8 and 9; the invite names material 9, so taking the first entry
        // would pick the wrong one.
        respond("mtop.acp.taopai.template.material.list",
                "{\"model\":[{\"tid\":8,\"resourceUrl\":\"http://m/8.zip\"},{\"tid\":9,\"resourceUrl\":\"http://m/9.zip\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The directory name is the String hashCode of material 9's resourceUrl under the cache
        // dir; the test relies on the manager looking for the material under this path.
        new File(FileHelper.getRealDir(FileHelper.getCacheDirPath(activity) + File.separator
                + "http://m/9.zip".hashCode())).mkdirs();
        EventCenter.getInstance().registerObserver(observer);
        manager = new LinkGameManager(activity, null);

        manager.onUserDefinedSei("{\"bizCode\":\"linkGame\",\"status\":\"invite\",\"game_id\":\"g1\",\"material_id\":\"9\"}");
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.tv_accept).performClick();
        for (int i = 0; i < 250 && layouts.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, layouts.size());
        assertTrue(manager.isInGame());
    }
}
