/*
 * Checks that PresenterCategoryList's private plusAddons puts an add-on whose index has type
 * "time" and anchor "1970" ahead of conversation rows that are all older than the add-on's value.
 * The props field and the method are reached by reflection, on a presenter built with two null
 * arguments.
 */
package com.taobao.message.legacy.category;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.view.ItemViewObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Add-on rows of the conversation list placed by an absolute time ("1970" anchor). */
@RunWith(RobolectricTestRunner.class)
public class PresenterCategoryListAddonTest {

    /**
     * Builds a row with a fixed component name and the given time, so the add-on can be told apart
     * by its name "addon".
     */
    private static ItemViewObject row(long time) {
        ItemViewObject row = new ItemViewObject();
        row.componentName = "row";
        row.time = time;
        return row;
    }

    @Test
    public void addonNewerThanEveryRowGoesOnTop() throws Exception {
        long now = System.currentTimeMillis();
        ContractCategoryList.Item addon = new ContractCategoryList.Item();
        addon.name = "addon";
        Map<String, Object> index = new HashMap<>();
        index.put("type", "time");
        index.put("anchor", "1970");
        // The value is an absolute time in milliseconds, one hour after now; the rows below are
        // one and two hours before now.
        index.put("value", now + 3600_000L);
        addon.index = index;
        ContractCategoryList.Props props = new ContractCategoryList.Props();
        props.addons = Collections.singletonList(addon);

        PresenterCategoryList presenter = new PresenterCategoryList(null, null);
        Field field = PresenterCategoryList.class.getDeclaredField("mProps");
        field.setAccessible(true);
        // Only mProps is filled in on the presenter, and it carries the single add-on.
        field.set(presenter, props);

        // Every conversation is older than the add-on's time.
        List<ItemViewObject> rows = new ArrayList<>();
        rows.add(row(now - 3600_000L));
        rows.add(row(now - 7200_000L));
        Method plusAddons = PresenterCategoryList.class.getDeclaredMethod("plusAddons", List.class);
        plusAddons.setAccessible(true);
        // plusAddons changes the passed list in place, so the asserts read the same list.
        plusAddons.invoke(presenter, rows);

        // Two rows plus one add-on gives three entries, with the add-on at index 0.
        assertEquals(3, rows.size());
        assertEquals("addon", rows.get(0).componentName);
    }
}
