/*
 * Checks that a so patch is judged valid only when the file at its path exists and hashes to the
 * MD5 digest it names; one temporary three-byte file backs every case.
 */
package com.taobao.android.sopatch.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.android.sopatch.utils.SoPatchUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SoPatchMd5CheckTest {

    @Test
    public void aPatchIsValidOnlyWhenItsFileHasTheNamedMd5() throws Exception {
        File file = File.createTempFile("patch", ".so");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.US_ASCII));
        }
        // md5("abc")
        assertTrue(SoPatchUtils.isPatchValid(new SoPatch("liba.so", file.getPath(), "900150983cd24fb0d6963f7d28e17f72", 1)));
        assertFalse(SoPatchUtils.isPatchValid(new SoPatch("liba.so", file.getPath(), "00000000000000000000000000000000", 1)));
        // The digest is correct but no file exists at the path, so this case fails because the
        // file is missing rather than because the hash differs.
        assertFalse(SoPatchUtils.isPatchValid(new SoPatch("liba.so", file.getPath() + ".missing", "900150983cd24fb0d6963f7d28e17f72", 1)));
    }
}
