/*
 * Builds a zip description that holds two so texts, checks lookup by library name, then makes a
 * group from it with SoPatchFactory.
 */
package com.taobao.android.sopatch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class SoPatchFactoryTest {

    @Test
    public void withoutStoredFilesTheGroupHoldsNoPatches() {
        SoPatchZipText zip = new SoPatchZipText("https://example.invalid/p.zip", 3, "zipmd5", 10L);
        SoPatchSoText a = SoPatchFactory.createSoPatchSoText("liba.so", "md5a", 100L, 3);
        SoPatchSoText b = SoPatchFactory.createSoPatchSoText("libb.so", "md5b", 200L, 3);
        zip.setSoTexts(Arrays.asList(a, b));

        assertSame(b, zip.getSoText("libb.so"));
        assertNull(zip.getSoText("libc.so"));

        // The app's storage has no place for patch files, so no text becomes a patch.
        SoPatchGroup group = SoPatchFactory.createSoPatchGroup(zip, "mode");
        // The group takes version 3 from the zip text even though it ends up holding no patches.
        assertEquals(3, group.patchVersion());
        assertEquals(0, group.size());
    }
}
