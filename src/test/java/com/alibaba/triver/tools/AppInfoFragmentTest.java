/*
 * Drives AppInfoFragment's remove-cache button end to end. The test initialises the SDK, stores an
 * AppInfoDao row, and writes a serialized map holding the app id into the info file of an
 * MD5-named cache directory. It then clicks the button, waits on the scheduled executor and the
 * main looper, and checks the latest toast and that the row is gone.
 */
package com.alibaba.triver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.TRiverSDK;
import com.alibaba.triver.center.storage.AppInfoCenter;
import com.alibaba.triver.center.storage.AppInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppInfoFragmentTest {

    @Test
    public void removeCacheDeletesTheShownAppsStoredInfo() throws Exception {
        // Initialises the SDK with the Robolectric application before AppInfoCenter is used.
        TRiverSDK.init(RuntimeEnvironment.getApplication(), false);
        AppInfoDao row = new AppInfoDao();
        row.appId = "3000000001";
        row.version = "1.0";
        AppInfoCenter.getInstance().insertOrUpdateAppInfo(row);
        // The row is present before the click, so the null check at the end shows it was deleted.
        assertNotNull(AppInfoCenter.getInstance().queryAppInfo("3000000001", "1.0"));
        HashMap<String, String> info = new HashMap<>();
        info.put("appId", "3000000001");
        // The directory name is the MD5 string of currentApp, and the file inside it is named
        // info.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), MD5Util.getMD5String("currentApp"));
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "info")))) {
            out.writeObject(info);
        }
        // AsyncTasks now run inline on the thread that executes them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppInfoFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.remove_cache).performClick();
        // Waits up to five seconds on an empty task submitted to the scheduled executor, then
        // idles the main looper so that work posted back to it runs.
        RVProxy.get(RVExecutorService.class).getScheduledExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("清除缓存成功~", ShadowToast.getTextOfLatestToast());
        // Querying with version * finds nothing once the cache has been removed.
        assertNull(AppInfoCenter.getInstance().queryAppInfo("3000000001", "*"));
    }
}
