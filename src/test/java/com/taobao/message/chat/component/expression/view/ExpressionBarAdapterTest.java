/*
 * Checks the bar adapter's positions with one left header and two content packages: three items in
 * all, the header at position 0 and the packages at 1 and 2. The selection index 1 counts among
 * content packages only. So the second package, at adapter position 2, gets a background on its
 * container while the first gets none. A tap on it reports index 1 rather than its adapter
 * position.
 */
package com.taobao.message.chat.component.expression.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The expression bar lists its left buttons before the packages; the selected package, counted from the packages, is highlighted; a tap reports the package's index among them. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionBarAdapterTest {

    /**
     * Builds a package VO holding only icon font text, enough to tell bound rows apart.
     */
    private static BaseExpressionPackageVO pkg(String icon) {
        BaseExpressionPackageVO vo = new BaseExpressionPackageVO();
        vo.barIconFont = icon;
        return vo;
    }

    @Test
    public void selectedPackageIsHighlightedAndTapsCountFromThePackages() {
        Application app = RuntimeEnvironment.getApplication();
        ExpressionBarAdapter adapter = new ExpressionBarAdapter(1);
        // A one-entry header list, so content positions are shifted by 1.
        adapter.setLeftHeaderData(Arrays.asList(pkg("S")), false);
        adapter.setContentData(Arrays.asList(pkg("A"), pkg("B")), true);
        adapter.setBarContentItemSelected(1);
        List<Integer> taps = new ArrayList<>();
        adapter.setItemClickListener((vo, index) -> {
            taps.add(index);
            // The click listener is a Kotlin function type, so the Java lambda must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        FrameLayout parent = new FrameLayout(app);

        assertEquals(3, adapter.getItemCount());
        AbsExpressionBarViewHolder a = adapter.onCreateViewHolder(parent, 0);
        // Position 1 is the first content package, icon A, so it shows A and is not the selected
        // one.
        adapter.onBindViewHolder(a, 1);
        AbsExpressionBarViewHolder b = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(b, 2);

        assertEquals("A", ((TextView) a.itemView.findViewById(R.id.ivIconFont)).getText().toString());
        assertNull(a.itemView.findViewById(R.id.flContainer).getBackground());
        assertNotNull(b.itemView.findViewById(R.id.flContainer).getBackground());
        // performClick runs the click listener synchronously, so the tap is recorded before the
        // assert.
        b.itemView.performClick();
        assertEquals(Integer.valueOf(1), taps.get(0));
    }
}
