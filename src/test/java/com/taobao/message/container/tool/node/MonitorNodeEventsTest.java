/*
 * Creates a monitor node on a bare frame layout, feeds it one frame error and three ordinary
 * events, and counts the rows in its window's tabs. Errors land in the third tab, and other events
 * land in the second tab with repeats of a name merged.
 */
package com.taobao.message.container.tool.node;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.tool.R;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The container monitor routes frame errors to the error tab and other events, repeats merged, to the event tab. */
@RunWith(RobolectricTestRunner.class)
public class MonitorNodeEventsTest {

    @Test
    public void routesErrorsAndMergesRepeatedEvents() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        FrameLayout attach = new FrameLayout(RuntimeEnvironment.getApplication());
        MonitorNode node = new MonitorNode(RuntimeEnvironment.getApplication(), attach, 0L, Collections::emptyList);
        assertEquals(1, attach.getChildCount()); // the float button

        BubbleEvent<Object> error = new BubbleEvent<>("event.base.frame.onError");
        // strArg0 carries the error text for the frame error event.
        error.strArg0 = "boom";
        node.handleEvent(error);
        node.handleEvent(new BubbleEvent<>("click"));
        // The second click repeats the first, so it merges into the existing row instead of adding
        // a new one.
        node.handleEvent(new BubbleEvent<>("click"));
        node.handleEvent(new BubbleEvent<>("scroll"));

        assertEquals(1, count(node, R.id.thirdTab));
        // The two clicks share one row and scroll takes another, which gives two rows.
        assertEquals(2, count(node, R.id.secondTab));
    }

    private static int count(MonitorNode node, int tab) {
        // Each tab is a RecyclerView in the window's content view, found by its id; the row count
        // comes from its adapter.
        RecyclerView rv = node.getWindow().getContentView().findViewById(tab);
        return rv.getAdapter().getItemCount();
    }
}
