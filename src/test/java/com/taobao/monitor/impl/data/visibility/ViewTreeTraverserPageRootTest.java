/*
 * Covers two parts of ViewTreeTraverser: the static isPageRoot check, which reads the
 * APM_PAGE_ROOT_VIEW tag on a view relative to the page's own root, and collectVisible over a
 * laid-out vertical layout, after which isFocusableEdit must still report the EditText that a text
 * label follows.
 */
package com.taobao.monitor.impl.data.visibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.monitor.procedure.ViewTags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A view tagged as a page root starts a nested page, except the page's own root. */
@RunWith(RobolectricTestRunner.class)
public class ViewTreeTraverserPageRootTest {
    @Test
    public void taggedChildIsNestedPageRootButAncestorIsNot() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        root.addView(child);
        root.setTag(ViewTags.APM_PAGE_ROOT_VIEW, Boolean.TRUE);

        // The root carries the tag, yet it is not a nested root of itself.
        assertFalse(ViewTreeTraverser.isPageRoot(root, root));
        // An untagged child is not a page root.
        assertFalse(ViewTreeTraverser.isPageRoot(child, root));
        child.setTag(ViewTags.APM_PAGE_ROOT_VIEW, Boolean.TRUE);
        // Once tagged, the same child counts as a nested root under root.
        assertTrue(ViewTreeTraverser.isPageRoot(child, root));
    }

    @Test
    public void focusableEditBeforeALaterLeafIsStillReported() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        // Vertical orientation, with the EditText added first, puts it before the label in the
        // tree.
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new EditText(RuntimeEnvironment.getApplication()));
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        label.setText("price");
        root.addView(label);
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);

        // The layout serves both as the view to walk and as the page root.
        ViewTreeTraverser traverser = new ViewTreeTraverser(root, root);
        traverser.collectVisible();

        // The edit is visited before the label, and the flag must survive the later leaf.
        assertTrue(traverser.isFocusableEdit());
    }
}
