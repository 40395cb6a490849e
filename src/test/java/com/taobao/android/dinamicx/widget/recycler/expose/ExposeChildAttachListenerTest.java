/*
 * Lays out ten 100-pixel rows in a 200 by 250 list whose attach listener records the positions it
 * reports and measures rows against a visible share of 0.5. One case marks the scroll idle, waits
 * briefly and reports durations. The other reports without that idle step and gets nothing.
 * Positions are sorted before comparing, so the order of reports does not matter.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExposeChildAttachListenerTest {

    private RecyclerView recyclerView;
    private final List<Integer> reported = new ArrayList<>();
    private ExposeChildAttachListener listener;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The reporter keeps only the position and drops the duration; the supplier gives the 0.5
        // share that a row's visible part is measured against.
        listener = new ExposeChildAttachListener(recyclerView, (pos, duration) -> reported.add(pos), () -> 0.5f, 0);
        // Registered as the list's attach listener, so rows attached by the layout below reach it.
        recyclerView.addOnChildAttachStateChangeListener(listener);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        // Setting the list as content, then measuring and laying it out by hand at 250 pixels,
        // puts rows 0 to 2 on screen.
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(200, 250));
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 200, 250);
    }

    @Test
    public void idleScrollStartsTimingAndVisibleItemsReportTheirDuration() throws Exception {
        // Wrapping the listener in a scroll listener and signalling idle is what starts timing the
        // visible rows.
        new ExposeScrollerListener(listener).onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        // Lets some time pass so the reported durations cover a real interval.
        Thread.sleep(5);
        listener.reportExposeDurations();
        // rows 0 and 1 are fully shown; row 2 shows 50 of its 100 pixels, which meets the 0.5 share
        assertEquals(java.util.Arrays.asList(0, 1, 2), sorted(reported));
    }

    @Test
    public void attachedButNeverCheckedItemsReportNothing() {
        // The layout attached rows, but without the idle step none were checked, so nothing is
        // reported.
        listener.reportExposeDurations();
        assertTrue(reported.isEmpty());
    }

    private static List<Integer> sorted(List<Integer> in) {
        List<Integer> out = new ArrayList<>(in);
        java.util.Collections.sort(out);
        return out;
    }
}
