package com.taobao.message.kit.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A remote file is downloaded into its cache's folder, and its path is then found by its url. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheHelperTest {

    @Test
    public void downloadedFileIsStoredAndFoundByUrl() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        File src = File.createTempFile("tpl", ".js");
        try (FileWriter w = new FileWriter(src)) {
            w.write("template");
        }
        String url = src.toURI().toString();
        ResourceCacheHelper helper = ResourceCacheHelper.getInstance();
        helper.openCache("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, 2, 10);
        assertNull(helper.get("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, url));

        final String[] got = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        helper.asyncGetRemotePath("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, url, (remoteUrl, local) -> {
            got[0] = local;
            done.countDown();
        });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        String expected = helper.makeLocalPath("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, helper.URLtoFileName(url));
        assertEquals(expected, got[0]);
        assertTrue(new File(expected).length() > 0);
        assertEquals(expected, helper.get("rcht", CacheConfig.WEEX_TEMPLATE_GROUP, url));
    }
}
