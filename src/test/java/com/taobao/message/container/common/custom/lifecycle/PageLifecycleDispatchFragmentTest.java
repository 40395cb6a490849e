/*
 * Drives a real activity through Robolectric and checks that a dynamic container built on it
 * receives the page lifecycle events in order. It also checks that the dispatch fragment the
 * container relies on is added to the activity's fragment manager.
 */
package com.taobao.message.container.common.custom.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A page's container hears its activity's lifecycle through the headless fragment it attaches, once per page. */
@RunWith(RobolectricTestRunner.class)
public class PageLifecycleDispatchFragmentTest {

    @Test
    public void containerHearsTheActivityLifecycle() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Only create() has run when the container is built and subscribed, yet the expected list
        // still starts with PAGE_CREATE and PAGE_ACTIVITY_CREATED.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).create();
        DynamicContainer container = new DynamicContainer(page.get(), "chat");
        List<PageLifecycle> heard = new ArrayList<>();
        container.getPageLifecycle().subscribe(heard::add);

        // Start, resume and pause run, while stop and destroy never do, so the heard list ends at
        // PAGE_PAUSE.
        page.start().resume().pause();

        assertEquals(Arrays.asList(PageLifecycle.PAGE_CREATE, PageLifecycle.PAGE_ACTIVITY_CREATED,
                PageLifecycle.PAGE_START, PageLifecycle.PAGE_RESUME, PageLifecycle.PAGE_PAUSE), heard);
        // attach is called again for the activity's fragment manager, and the fragment it returns
        // must already be added.
        assertTrue(PageLifecycleDispatchFragment.attach(page.get().getSupportFragmentManager()).isAdded());
    }
}
