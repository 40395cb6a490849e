/*
 * Writes two beauty values through one manager and saves them, then reads them back through a
 * fresh manager on the same application context. The values must therefore come from persisted
 * storage, not from the first instance's memory.
 */
package com.taobao.taopai.business.beautyfilter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The beauty values an anchor saved are the ones the next recorder page loads. */
@RunWith(RobolectricTestRunner.class)
public class BeautyDataManagerTest {

    @Test
    public void savedBeautyValuesAreLoadedNextTime() {
        BeautyDataManager first = new BeautyDataManager(RuntimeEnvironment.getApplication());
        first.getBeautyData().skinType = 0.7f;
        first.getBeautyData().skinBeauty = 0.2f;
        first.saveBeautyData();

        BeautyDataManager next = new BeautyDataManager(RuntimeEnvironment.getApplication());
        // A delta of zero demands exact float equality, so the values must come back unchanged by
        // storage.
        assertEquals(0.7f, next.getBeautyData().skinType, 0f);
        assertEquals(0.2f, next.getBeautyData().skinBeauty, 0f);
    }
}
