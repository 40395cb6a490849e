/*
 * Checks TRiverUtils.isTriverUrl on a link with a non-empty _ariver_appid, one with an empty value
 * and a mailto URI, and that Triver.openApp returns false for the recognised link in this
 * environment while isMainProcess is true for the application.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.triver.kit.api.utils.TRiverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TriverTest {
    @Test
    public void miniProgramLinkIsRecognisedButNotOpenedWithoutARuntime() {
        Uri app = Uri.parse("https://m.duanqu.com/?_ariver_appid=3000&page=index");
        assertTrue(TRiverUtils.isTriverUrl(app));
        // An _ariver_appid present but empty is expected not to count.
        assertFalse(TRiverUtils.isTriverUrl(Uri.parse("https://m.duanqu.com/?_ariver_appid=")));
        assertFalse(TRiverUtils.isTriverUrl(Uri.parse("mailto:a@b.c")));
        assertFalse(Triver.openApp(RuntimeEnvironment.getApplication(), app, new Bundle()));
        assertTrue(Triver.isMainProcess(RuntimeEnvironment.getApplication()));
    }
}
