/*
 * Drives the tool panel inside a Robolectric activity. The frame inflates its layout through a
 * ViewStub that sits in a FrameLayout root, and it is bound to the ITEM_KEY category. Server
 * groups are then fed to it through handleSuccessData, and its list and error text are found from
 * the root, where the inflated layout takes the stub's place. The same group object is fed twice,
 * with its id changed in between.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The tool panel lists its category's tools under their group titles; no tool of its category shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class ToolFrameNew3AnchorTest {

    @Test
    public void categoryToolsAreGroupedElseErrorShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        // A ViewStub can only inflate while it has a parent, so the stub goes into the root before
        // onCreateView is called.
        root.addView(stub);
        ToolFrameNew3Anchor frame = new ToolFrameNew3Anchor(activity, null);
        frame.setToolType(new ToolKeyLabel(ToolKeyLabel.ITEM_KEY, ToolKeyLabel.ITEM_LABEL));
        frame.onCreateView(stub);

        ToolGroup.ToolItem item = new ToolGroup.ToolItem();
        item.id = "liveCap";
        item.groupTitle = "直播";
        ToolGroup group = new ToolGroup();
        group.id = ToolKeyLabel.ITEM_KEY;
        group.items = new ArrayList<>(Collections.singletonList(item));
        frame.handleSuccessData(Collections.singletonList(group));

        RecyclerView list = root.findViewById(R.id.tool_recyclerview);
        // Two rows for one tool: the test expects the group title as one row and the tool itself
        // as the other.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.tool_error_txt).getVisibility());

        // The group is mutated in place, so the second feed differs from the first only by
        // category key.
        group.id = ToolKeyLabel.MORE_KEY;
        frame.handleSuccessData(Collections.singletonList(group));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tool_error_txt).getVisibility());
    }
}
