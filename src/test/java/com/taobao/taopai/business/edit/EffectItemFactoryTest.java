/*
 * Builds the effect items from the application context and checks the list as offered: exactly
 * three items, the second with effect id 402 and the taopai_effect_jitter label, so reordering or
 * relabelling the list fails here.
 */
package com.taobao.taopai.business.edit;

import static org.junit.Assert.assertEquals;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.effect.EffectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectItemFactoryTest {

    @Test
    public void withTheRaceListEmptyAllThreeEffectsAreOffered() {
        EffectItem[] items = EffectItemFactory.createEffectItems(RuntimeEnvironment.getApplication());

        assertEquals(3, items.length);
        assertEquals(402, items[1].effectId);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.taopai_effect_jitter), items[1].label);
    }
}
