/*
 * Builds a filter manager with null collaborators and a -1 id, then asks it for its initial list
 * with no input. The test checks the single default entry and the toast raised when the category
 * request fails.
 */
package com.taobao.taopai.business.beautyfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The filter list opens with the chosen "no filter" entry; a material server that can't be reached is told. */
@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {

    @Test
    public void theListStartsWithNoFilterAndAFailedCategoryRequestIsTold() {
        FilterManager manager = new FilterManager(RuntimeEnvironment.getApplication(), null, null, -1L, "biz", "sub");

        ArrayList<FilterRes1> list = manager.initFilterList(null);

        // A size of 1 means nothing was added from the request; the only entry is the built-in
        // default, which is marked as chosen.
        assertEquals(1, list.size());
        assertEquals("原图", list.get(0).name);
        assertTrue(list.get(0).choosed);
        // No looper is idled before this read, so the failure toast must already have been shown
        // by the time initFilterList returns.
        assertEquals("请求数据失败", ShadowToast.getTextOfLatestToast());
    }
}
