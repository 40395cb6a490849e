/*
 * Places a RecyclerView with a fixed height of 1000 pixels in a bare activity, gives it
 * CustomLinearLayoutManager and a plain adapter of two 30-pixel rows, then measures and lays it
 * out by hand. The test expects the manager to rewrite the list's layout height to the total row
 * height, 60, instead of keeping 1000.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A manager built without the chat adapter sizes the list by its rows. */
@RunWith(RobolectricTestRunner.class)
public class CustomLinearLayoutManagerTest {

    @Test
    public void sizesListByRowsWithoutChatAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RecyclerView list = new RecyclerView(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        // Vertical and not reversed; with no chat adapter attached, the manager has only the rows
        // to size the list by.
        list.setLayoutManager(new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Two rows of 30 pixels each give the expected height of 60.
                return 2;
            }
        });

        // Measuring and laying out by hand runs the layout pass at once instead of waiting for a
        // frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
        // The check is on the layout params, where the manager is expected to write the size, not
        // on the measured height.
        assertEquals(60, list.getLayoutParams().height);
    }
}
