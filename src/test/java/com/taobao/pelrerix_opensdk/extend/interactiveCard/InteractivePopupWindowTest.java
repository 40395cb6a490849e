/*
 * Gives InteractivePopupWindow canned answers by pointing MtopBuilder.RESPONSES_PROPERTY at a
 * temporary folder and writing a JSON file named after the category-list API there. The answer is
 * not delivered within show(), so each test polls, sleeping and idling the main looper, until the
 * pager fills or the error view appears. The system property is global and is cleared after each
 * test.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.pelrerix_opensdk.R;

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

/** The interactive card panel: the material categories it loads become one page each. */
@RunWith(RobolectricTestRunner.class)
public class InteractivePopupWindowTest {
    /**
     * Gives each test its own folder, deleted afterwards, so response files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void clear() {
        // Without this, later tests would go on reading answers from a folder that has been
        // deleted.
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
    }

    @Test
    public void loadedCategoriesBecomePages() throws Exception {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        // The answer has a success ret and a model list of two categories, a and b.
        Files.write(new File(dir.getRoot(), "mtop.acp.taopai.material.category.list.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":[{\"name\":\"a\",\"categoryId\":1},"
                        + "{\"name\":\"b\",\"categoryId\":2}]}}").getBytes(StandardCharsets.UTF_8));
        InteractivePopupWindow popup = new InteractivePopupWindow(Robolectric.buildActivity(Activity.class).setup().get());
        popup.show();
        ViewPager pager = (ViewPager) popup.findViewById(R.id.tp_vp_paster);
        // At most 250 rounds of 20 ms, about five seconds, stopping as soon as the adapter has any
        // page. The sleep gives the answer time to arrive, and the idle runs whatever it posts to
        // the main looper.
        for (int i = 0; i < 250 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // One page for each category in the answer's model list, so two.
        assertEquals(2, pager.getAdapter().getCount());
    }

    /** An answer without a category list shows the error view with its retry. */
    @Test
    public void answerWithoutCategoriesShowsTheError() throws Exception {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        // data has no model list, so there are no categories to make pages from.
        Files.write(new File(dir.getRoot(), "mtop.acp.taopai.material.category.list.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        InteractivePopupWindow popup = new InteractivePopupWindow(Robolectric.buildActivity(Activity.class).setup().get());
        popup.show();
        View error = popup.findViewById(R.id.tp_fl_error_flow);
        // The same bounded poll, this time waiting for the error view to become visible.
        for (int i = 0; i < 250 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Fails if the error view is still not visible after the roughly five-second poll.
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
