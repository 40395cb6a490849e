/*
 * Adds TNodeFragment to a FragmentActivity by tag, with no container. It checks that the fragment
 * reaches the resumed state without a view, and that a layout completing with a null node leaves
 * it resumed.
 */
package com.taobao.tao.flexbox.layoutmanager.container;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TNodeFragmentTest {

    @Test
    public void hostStartsItWithNoViewOfItsOwn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TNodeFragment fragment = new TNodeFragment();
        // With no container id the fragment has nowhere to place a view. commitNow drives its
        // lifecycle synchronously up to resumed.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tnode").commitNow();

        assertTrue(fragment.isResumed());
        assertNull(fragment.getView());
    }

    @Test
    public void finishedLayoutWithoutANodeLeavesThePageRunning() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TNodeFragment fragment = new TNodeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tnode").commitNow();

        // A null node is passed. The only requirement is that nothing throws and the fragment
        // remains resumed.
        fragment.onLayoutCompleted(null);

        assertTrue(fragment.isResumed());
    }
}
