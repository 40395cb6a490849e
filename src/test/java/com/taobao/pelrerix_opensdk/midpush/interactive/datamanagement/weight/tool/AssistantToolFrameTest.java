/*
 * Builds a small view tree by hand under one FrameLayout root in a Robolectric activity, passes a
 * bare ViewStub to the frame's onCreateView, and then reads the result back as visibilities found
 * through the root.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The assistant's tool grid asks for its tools on creation; with no live id it shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class AssistantToolFrameTest {

    @Test
    public void toolGridWithoutLiveShowsErrorInsteadOfGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View actionParent = new View(activity);
        actionParent.setId(R.id.assistant_tool_action_parent);
        // Starts GONE so that the VISIBLE assertion below can only pass if onCreateView changed
        // it.
        actionParent.setVisibility(View.GONE);
        root.addView(actionParent);
        View action = new View(activity);
        action.setId(R.id.assistant_container_tool_action);
        root.addView(action);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);

        AssistantToolFrameAnchor frame = new AssistantToolFrameAnchor(activity);
        frame.onCreateView(stub);

        assertEquals(View.VISIBLE, actionParent.getVisibility());
        // Neither id was added by the test, so both views must come from what the frame inflated
        // into the root.
        assertEquals(View.VISIBLE, root.findViewById(R.id.assistant_tool_error).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tool_items_grid).getVisibility());
    }
}
