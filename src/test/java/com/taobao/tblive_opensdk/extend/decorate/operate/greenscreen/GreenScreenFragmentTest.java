/*
 * Writes a canned mtop response for the anchor's green screen pictures into a temporary folder and
 * points MtopBuilder at it through a system property. It installs DecorateProcessEngine with a
 * LivePushInstance and adds GreenScreenFragment to a host view. It then polls until the setting
 * view becomes visible, which happens once the response's one picture has filled the list.
 */
package com.taobao.tblive_opensdk.extend.decorate.operate.greenscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The green screen page in a host on the decorate engine: the anchor's pictures from the server fill the list. */
@RunWith(RobolectricTestRunner.class)
public class GreenScreenFragmentTest {
    /**
     * A fresh folder is made for each test to hold the response files, and the rule deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The response property and the engine singleton are process-wide, so both are cleared to keep
     * later tests off these canned responses.
     */
    @After
    public void tearDown() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        DecorateProcessEngine.clearInstance();
    }

    @Test
    public void pageListsTheAnchorsGreenScreens() throws Exception {
        // The file is named for the API the page requests; its data holds one picture with id 7.
        Files.write(new File(dir.getRoot(), "mtop.taobao.dreamweb.anchor.greenscreen.mypic.get.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"myTemplatePic\":[{\"anchorGreenScreenDO\":"
                        + "{\"id\":\"7\",\"picUrl\":\"http://img/7.png\"}}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The fragment transaction places the page by container id, so the host needs one.
        host.setId(View.generateViewId());
        activity.setContentView(host);
        // The engine must be in place before commitNow runs the page's lifecycle.
        DecorateProcessEngine.setInstance(new LivePushInstance(activity, new TBLSConfig.Builder().build()), new DecorateData());

        GreenScreenFragment page = new GreenScreenFragment();
        // commitNow runs the add synchronously, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), page).commitNow();
        View setting = page.getView().findViewById(R.id.greenscreens_setting);
        // The request completes asynchronously, so the loop sleeps 20 ms and drains the main
        // looper up to 250 times, about 5 seconds, until the setting view shows.
        for (int i = 0; i < 250 && setting.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.greenscreens_title).getVisibility());
    }
}
