/*
 * Runs a PopAllRouterTransaction against a created activity. The transaction must copy the data
 * intent into an OK result and finish the page, while reporting itself as not finished. A second
 * call with a null page must return normally.
 */
package com.taobao.taopai.business.bizrouter.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PopAllRouterTransactionTest {

    @Test
    public void eachReturningPageIsClosedWithTheResultAndTheStepStaysQueued() {
        Activity page = Robolectric.buildActivity(Activity.class).create().get();
        Intent data = new Intent().putExtra("k", "v");
        RouterTransaction t = new PopAllRouterTransaction();
        t.execute(0, 0, data, page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("v", Shadows.shadowOf(page).getResultIntent().getStringExtra("k"));
        // The transaction stays unfinished after closing one page, so further returning pages can
        // still be handled by it.
        assertFalse(t.isFinished());
        // The call has no assertion, so the test only proves that a null page raises no exception.
        t.execute(0, 0, data, null);
    }
}
