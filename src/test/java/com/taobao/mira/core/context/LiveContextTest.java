/*
 * Tests LiveContext's item lookup by id and its JSON config. Items are added twice as the same
 * object and once as a newer object with the same id, and the config is set to valid, malformed
 * and empty text in turn.
 */
package com.taobao.mira.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.mira.core.context.modle.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A live session keeps the newest copy of each item and a config that fails to parse leaves the old one. */
@RunWith(RobolectricTestRunner.class)
public class LiveContextTest {

    @Test
    public void itemsAreFoundByIdAndBadConfigKeepsTheOldOne() {
        LiveContext live = new LiveContext(null);
        ItemInfo a = new ItemInfo();
        a.itemId = "7";
        live.addItems(Arrays.asList(a));
        // Adding the same instance a second time must still leave it findable under id 7.
        live.addItems(Arrays.asList(a));
        assertSame(a, live.findItemById("7"));
        assertNull(live.findItemById(""));

        live.setJsonConfig("{\"k\":1}");
        // Because the malformed text follows a valid one, reading 1 for k below shows the earlier
        // parsed config was kept.
        live.setJsonConfig("{not json");
        assertEquals(1, live.getJsonConfig().getIntValue("k"));
        // An empty string, unlike malformed text, clears the config to null.
        live.setJsonConfig("");
        assertNull(live.getJsonConfig());
    }

    @Test
    public void freshItemsReplaceTheOldCopies() {
        LiveContext live = new LiveContext(null);
        ItemInfo old = new ItemInfo();
        old.itemId = "7";
        live.addItems(Arrays.asList(old));

        ItemInfo fresh = new ItemInfo();
        fresh.itemId = "7";
        live.addItems(Arrays.asList(fresh));

        // Identity is checked: the later object for id 7 must take the place of the earlier one
        // rather than be ignored.
        assertSame(fresh, live.findItemById("7"));
    }
}
