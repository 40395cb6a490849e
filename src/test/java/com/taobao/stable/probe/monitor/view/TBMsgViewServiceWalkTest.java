/*
 * Builds small view trees and walks each with TBMsgViewService's two observable steps. It then
 * checks the view count, the demote flag and the error codes left on the element. The cases are
 * visible text, a text view with no text, a root with nothing in it, and a root tagged as demoted.
 */
package com.taobao.stable.probe.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.stable.probe.R;
import com.taobao.stable.probe.monitor.TBMsgMonitorErrorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TBMsgViewServiceWalkTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The application is set as the global context before each test, so any code that reads
        // Env's context sees this test's application.
        Env.setGlobalAppContext(app);
    }

    /**
     * The walk fills the element, and the count check then reads it. blockingLast waits for each
     * observable to finish, so the two steps run in order on the test thread, and the element
     * returned is the one produced by the second step.
     */
    private static TBMsgViewElement analyse(View root) {
        TBMsgViewElement element = new TBMsgViewElement(root);
        TBMsgViewService.ergodicViewObservable("key", element).blockingLast();
        return TBMsgViewService.checkCountObservable(element).blockingLast();
    }

    @Test
    public void countsVisibleTextAndReportsEmptyText() {
        FrameLayout root = new FrameLayout(app);
        TextView shown = new TextView(app);
        shown.setText("hi");
        TextView empty = new TextView(app);
        // Giving the empty view this id is what lets the description at the end name
        // "monitor_view_tag".
        empty.setId(R.id.monitor_view_tag);
        TextView hidden = new TextView(app);
        hidden.setVisibility(View.GONE);
        root.addView(shown);
        root.addView(empty);
        root.addView(hidden);

        TBMsgViewElement element = analyse(root);

        assertEquals(2, element.getViewCount());
        // Only the text view without text is reported: one error with code 4, and its description
        // contains the view's id name.
        assertEquals(1, element.getErrorInfos().size());
        TBMsgMonitorErrorInfo error = element.getErrorInfos().first();
        assertEquals(4, error.code);
        assertTrue(error.describe, error.describe.contains("monitor_view_tag"));
    }

    @Test
    public void nothingShownIsErrorEightWithTheMonitorTag() {
        FrameLayout root = new FrameLayout(app);
        // A root with no children shows nothing. The string stored under the monitor tag becomes
        // the description of that error.
        root.setTag(R.id.monitor_view_tag, "page");

        TBMsgMonitorErrorInfo error = analyse(root).getErrorInfos().first();

        assertEquals(8, error.code);
        assertEquals("page", error.describe);
    }

    @Test
    public void demotedViewIsErrorOneAndSkipsTheCountCheck() {
        FrameLayout root = new FrameLayout(app);
        // With the demote tag set, the element reports demote and a single code-1 error with a
        // fixed description. No code-8 error appears, even though this root is empty too.
        root.setTag(R.id.demote_view_tag, true);

        TBMsgViewElement element = analyse(root);

        assertTrue(element.getDemote());
        assertEquals(1, element.getErrorInfos().size());
        assertEquals(1, element.getErrorInfos().first().code);
        assertEquals("未知", element.getErrorInfos().first().describe);
    }
}
