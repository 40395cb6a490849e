/*
 * Puts an empty file where the resolver maps type 4, tid t1 and the url. It then expects
 * getCachedFile and download both to hand that file back, and a download with a null url to fail
 * with a message naming the type, tid and url.
 */
package com.taobao.taopai.material2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The material file cache hands back a file already on disk and refuses a material with no url. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileOnDiskIsHandedBackAndAMissingUrlFails() throws Exception {
        HashedFileResolver resolver = new HashedFileResolver(new File[] {folder.getRoot()});
        ResourceDownloader cache = new ResourceDownloader(resolver);
        // The resolver takes the type as a string and the cache takes it as an int; the equality
        // checks below show that both lead to the same file.
        File dest = resolver.resolveFile("4", "t1", "https://example.com/f.zip");
        dest.getParentFile().mkdirs();
        // Only the file's existence matters here; it stays empty.
        assertTrue(dest.createNewFile());

        assertEquals(dest, cache.getCachedFile(4, "t1", "https://example.com/f.zip"));
        assertEquals(dest, cache.download(4, "t1", "https://example.com/f.zip").blockingGet());
        Throwable error = cache.download(4, "t1", null).test().errors().get(0);
        assertEquals("type=4 tid=t1 url=null", error.getMessage());
    }
}
