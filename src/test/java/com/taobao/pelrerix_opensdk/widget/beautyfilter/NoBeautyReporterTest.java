/*
 * Writes beauty settings into the "taolive" preferences under per-user keys, calls reportNoBeauty
 * and reads the static lastReported flag to see the outcome. A whiteness status of 1 turns a true
 * flag false. Setting the per-user no-filter flag then makes the next report true.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoBeautyReporterTest {
    @Test
    public void endOfSessionReportsChangeAndNoFilterOverrides() {
        Context ctx = RuntimeEnvironment.application;
        SharedPreferences pref = ctx.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        pref.edit().putInt("kb_beauty_id__whiteness_" + Login.getUserId(), 1).commit();

        // The flag is primed to true, so the first assertion proves the call changed it.
        NoBeautyReporter.lastReported = true;
        NoBeautyReporter.reportNoBeauty(ctx, false);
        assertFalse(NoBeautyReporter.lastReported); // whiteness status 1 -> reported "0"

        // Keys end in Login.getUserId(), so writes and reads match only for the same user.
        pref.edit().putBoolean("beauty_no_filter" + Login.getUserId(), true).commit();
        NoBeautyReporter.reportNoBeauty(ctx, false);
        assertTrue(NoBeautyReporter.lastReported);
    }
}
