/*
 * Builds the whitening set for the test application and checks its global option. Where that
 * option sits depends on whether the set wraps a holder list. Either way it is category
 * "whiteness" with tid 1: its first param turns skin whitening on and its second keeps local skin
 * whitening off.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.living.api.TBConstants;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeautySetFactoryWhitenTest {

    /** Whichever way the device gate goes, the global whitening option whitens the whole frame, skin-only off. */
    @Test
    public void globalWhiteningKeepsLocalSkinWhiteningOff() {
        BeautySetData data = BeautySetFactory.initWhitenessSetData(RuntimeEnvironment.getApplication());
        // When mHoldData is set, the global option is the first of its list; otherwise it is the
        // single mKbBeautyRes.
        KBBeautyRes global = data.mHoldData != null ? data.mHoldData.mKbBeautyResList.get(0) : data.mKbBeautyRes;
        assertEquals("whiteness", global.categoryId);
        assertEquals(1, global.tid);
        // The params are checked by index 0 and 1 as well as type, so reordering them would fail
        // here.
        assertEquals(TBConstants.BeautyType.SKIN_WHITEN, global.params.get(0).beautyType);
        assertTrue(global.params.get(0).enabled);
        assertEquals(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, global.params.get(1).beautyType);
        assertFalse(global.params.get(1).enabled);
    }
}
