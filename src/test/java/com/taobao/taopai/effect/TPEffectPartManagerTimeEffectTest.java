/*
 * Drives the effect manager returned by getInstance through its time effect and its undo. One test
 * sets a time effect backed by a reversed media file on disk and expects clearAll to remove every
 * sign of it and to delete the file. The other adds start and end points, leaving one start
 * without an end, then undoes once and reads which points stay valid. The second test clears the
 * manager before adding points, because both tests work on the object getInstance returns.
 */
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
        // A real temporary file, so that its deletion by clearAll can be checked afterwards.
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

    @Test
    public void undoAfterAStartLeftWithoutItsEndKeepsTheEarlierSegment() {
        TPEffectPartManager manager = TPEffectPartManager.getInstance();
        manager.clearAll();
        manager.addEffect(point(100, 401, 0), true);
        manager.addEffect(point(200, 402, 0), true);
        manager.addEffect(point(400, 0, 402), false);
        manager.addEffect(point(600, 403, 0), true);
        manager.addEffect(point(800, 0, 403), false);

        // Undo removes the last pair, effect 403 at 600 and 800. The start at 100 for 401 never
        // got an end, so it is not valid, and only the 402 pair at 200 and 400 remains.
        manager.removeLastEffect();

        assertEquals(2, manager.getValidPoints().size());
        assertEquals(200, manager.getValidPoints().get(0).pointX);
        assertEquals(400, manager.getValidPoints().get(1).pointX);
    }

    /**
     * A zero in startEffect or endEffect is how these points mark that they only open an effect or
     * only close one.
     */
    private static TPEffectPoint point(long x, int startEffect, int endEffect) {
        TPEffectPoint point = new TPEffectPoint();
        point.pointX = x;
        point.startEffect = startEffect;
        point.endEffect = endEffect;
        return point;
    }
}
