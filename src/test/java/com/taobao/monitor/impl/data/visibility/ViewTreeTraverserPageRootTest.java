package com.taobao.monitor.impl.data.visibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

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

        assertFalse(ViewTreeTraverser.isPageRoot(root, root));
        assertFalse(ViewTreeTraverser.isPageRoot(child, root));
        child.setTag(ViewTags.APM_PAGE_ROOT_VIEW, Boolean.TRUE);
        assertTrue(ViewTreeTraverser.isPageRoot(child, root));
    }
}
