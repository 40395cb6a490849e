/*
 * Lays out a real ListView of twenty 100 px rows in a 500 px window and scrolls it by hand. After
 * each scroll it feeds the list's current first position to ListScrollDistanceCalculator.onScroll
 * and records every (delta, total) pair the listener reports. Scrolling toward later rows is
 * reported as a negative distance.
 */
package com.taobao.share.core.contacts.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScrollDistanceCalculatorTest {

    @Test
    public void scrollingUpAddsUpAcrossRowsAndTheTopGivesTheFirstRowsOffset() {
        Context context = RuntimeEnvironment.getApplication();
        String[] rows = new String[20];
        java.util.Arrays.fill(rows, "row");
        ListView list = new ListView(context);
        // With no divider, the row tops sit at exact multiples of 100 px, which keeps the expected
        // offsets simple.
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(context, 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(400, 100));
                return view;
            }
        });
        // The list is measured and laid out so that it has child views with real positions before
        // onScroll reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 500);

        final List<String> calls = new ArrayList<>();
        ListScrollDistanceCalculator calculator = new ListScrollDistanceCalculator();
        calculator.setThreshold(50);
        calculator.setScrollDistanceListener(new ListScrollDistanceCalculator.ScrollDistanceListener() {
            @Override
            public void onScrollDistanceChanged(int deltaY, int totalDeltaY) {
                calls.add(deltaY + "/" + totalDeltaY);
            }
        });

        // The first call only sets a baseline: nothing has moved yet, so the listener gets 0/0.
        calculator.onScroll(list, 0, list.getChildCount(), 20);
        list.scrollListBy(30);
        calculator.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), 20);
        // After this scroll the content has moved 130 px in all. Row 1 is now the first visible
        // row with its top at -30, where row 0 had its top at -30 before. The calculator has to
        // combine the change of position with the row's top offset to arrive at the -100 move.
        list.scrollListBy(100);
        calculator.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), 20);

        // Each delta is the move since the previous call, and the total is their running sum: 0,
        // then -30, then -30 + -100 = -130.
        assertEquals("[0/0, -30/-30, -100/-130]", calls.toString());
        assertEquals(-130, calculator.getTotalScrollDistance());
    }
}
