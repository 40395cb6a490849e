/*
 * Adds two headers and two footers to a recycler view whose adapter has no items, then lays it
 * out. It then removes the first header and the first footer, lays the view out again, and checks
 * that the remaining header and footer are now the first two children.
 */
package com.taobao.uikit.feature.view;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TRecyclerViewTest {

    /**
     * Forces an exact 100x1000 measure and layout so the list places its children without a
     * window; it is called after each change so the children are rebuilt.
     */
    private static void layout(TRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
    }

    /** A header or footer removed after the list was shown goes; the one after it takes its place. */
    @Test
    public void removedHeaderAndFooterAreNoLongerShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TRecyclerView list = new TRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With zero items, the only children laid out are the header and footer views, so
        // getChildAt indexes them directly.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        View[] views = {new TextView(activity), new TextView(activity), new TextView(activity), new TextView(activity)};
        list.addHeaderView(views[0]);
        list.addHeaderView(views[1]);
        list.addFooterView(views[2]);
        list.addFooterView(views[3]);
        // The first layout attaches all four views, so the removals act on views that are already
        // shown.
        layout(list);

        list.removeHeaderView(views[0]);
        list.removeFooterView(views[2]);
        layout(list);
        assertSame(views[1], list.getChildAt(0));
        // Child 0 is the second header and child 1 is the second footer, with no item rows between
        // them.
        assertSame(views[3], list.getChildAt(1));
    }
}
