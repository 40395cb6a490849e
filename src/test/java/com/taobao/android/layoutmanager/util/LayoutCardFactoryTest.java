/*
 * Checks LayoutCardFactory pooling with a Robolectric activity as the page and a null second
 * argument to acquireCard. assertSame and assertNotSame show whether the factory handed back the
 * card it got earlier.
 */
package com.taobao.android.layoutmanager.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutCardFactoryTest {

    /** A released card leaves its parent and comes back on the next acquire for its page. */
    @Test
    public void releasedCardIsDetachedAndReused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaoliveCardv2 card = LayoutCardFactory.acquireCard(activity, null);
        FrameLayout parent = new FrameLayout(activity);
        // The card is attached first so the next assertion can show that release detaches it;
        // Android refuses to add a view that already has a parent.
        parent.addView(card);
        LayoutCardFactory.releaseCard(card);
        assertNull(card.getParent());
        assertSame(card, LayoutCardFactory.acquireCard(activity, null));
    }

    /** The card of a finishing page is dropped, not pooled. */
    @Test
    public void cardOfFinishingPageIsNotPooled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaoliveCardv2 card = LayoutCardFactory.acquireCard(activity, null);
        // finish only marks the activity as finishing without destroying it, so it still serves as
        // the context for the next acquire.
        activity.finish();
        LayoutCardFactory.releaseCard(card);
        assertNotSame(card, LayoutCardFactory.acquireCard(activity, null));
    }
}
