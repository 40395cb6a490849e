package com.taobao.taopai.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Editing: a chosen time effect counts as an edit, and clearing the effects deletes its media. */
@RunWith(RobolectricTestRunner.class)
public class TPEffectPartManagerTimeEffectTest {

    @Test
    public void clearAllDropsTheTimeEffectAndDeletesItsReversedCopy() throws Exception {
        TPEffectPartManager manager = TPEffectPartManager.getInstance();
        File reversed = File.createTempFile("reverse", ".mp4");
        manager.timeEffects.type = 1;
        manager.timeEffects.isBackProcess = true;
        manager.timeEffects.backProcessMediaFilePath = reversed.getAbsolutePath();
        assertTrue(manager.hasValidEffect());

        manager.clearAll();

        assertFalse(manager.hasValidEffect());
        assertFalse(manager.timeEffects.isBackProcess);
        assertFalse(reversed.exists());
        assertEquals("", manager.timeEffects.backProcessMediaFilePath);
    }
}
