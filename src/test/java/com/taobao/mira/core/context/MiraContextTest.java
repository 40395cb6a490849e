/*
 * Checks that MiraContext.addItems swaps in a newly added ItemInfo when one with the same id is
 * already held.
 */
package com.taobao.mira.core.context;

import static org.junit.Assert.assertSame;

import com.taobao.mira.core.context.modle.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Items fetched again replace the copies held for the same item ids. */
@RunWith(RobolectricTestRunner.class)
public class MiraContextTest {

    @Test
    public void freshItemsReplaceTheOldCopies() {
        MiraContext context = new MiraContext(null);
        ItemInfo old = new ItemInfo();
        old.itemId = "7";
        context.addItems(Arrays.asList(old));

        ItemInfo fresh = new ItemInfo();
        fresh.itemId = "7";
        context.addItems(Arrays.asList(fresh));

        // Identity, not equality, is asserted: getItemInfo("7") must return the second object
        // added.
        assertSame(fresh, context.getItemInfo("7"));
    }
}
